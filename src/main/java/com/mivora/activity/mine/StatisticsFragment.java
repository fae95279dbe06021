/*
 * Shows one statistics type: total count, monthly count, ranking and a paged list of entries.
 * newInstance stores the type in the arguments, and onCreate reads it back. onCreateView inflates
 * the layout once, builds the list, and registers with EventBus. initData fills the screen from
 * the map that StatisticsActivity posts. Scrolling to the end calls loadMore, which requests the
 * next page under "TAG_STATISTICS_MORE". statistics() appends that response's list for this type.
 * mLoadingLock and page are shared between loadMore and statistics(), which keeps one request in
 * flight per fragment.
 */
package com.mivora.activity.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.mivora.R;
import com.mivora.adapter.StatisticsAdapter;
import com.mivora.common.ApiConfig;
import com.mivora.common.CustomToast;
import com.mivora.common.WrapContentLinearLayoutManager;
import com.mivora.tools.DataUtil;
import com.mivora.tools.LogUtil;
import com.mivora.tools.StringUtil;
import com.freedom.yefeng.yfrecyclerview.YfListRecyclerView;
import com.freedom.yefeng.yfrecyclerview.YfLoadMoreListener;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class StatisticsFragment extends Fragment implements YfLoadMoreListener {

    /**
     * Argument key under which newInstance stores the type and onCreate reads it.
     */
    private static final String TYPE = "type";
    private String type;
    private View view;
    private TextView mCount,mCountTips,ranking,monthCity,listTips;
    private YfListRecyclerView recyclerView;
    private StatisticsAdapter adapter;
    /**
     * Set by loadMore and cleared once the response is handled. It blocks a second request and
     * lets statistics() ignore responses this fragment did not ask for.
     */
    private boolean mLoadingLock = false;
    /**
     * Starts at 1 because the activity already loaded page 1, so the first loadMore asks for page
     * 2.
     */
    private int page = 1;

    public StatisticsFragment() {

    }

    /**
     * 创建 StatisticsFragment 实例
     * @param type 统计类型
     */
    public static StatisticsFragment newInstance(String type) {
        StatisticsFragment fragment = new StatisticsFragment();
        Bundle args = new Bundle();
        args.putString(TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString(TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (view == null) {
            // The view is cached in a field and registration happens only here. A ViewPager
            // recreating this view therefore reuses it without registering twice.
            view = inflater.inflate(R.layout.fragment_statistics, null);
            initView();
            EventBus.getDefault().register(this);
        }
        // A cached view may still be attached to its previous container; Android refuses to add a
        // view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;

    }

    private void initView(){
        mCount = (TextView) view.findViewById(R.id.id_my_count);
        mCountTips = (TextView) view.findViewById(R.id.id_my_count_tip);
        mCountTips.setText("总" + type + "(组)");

        ranking = (TextView) view.findViewById(R.id.id_rankinig);
        monthCity = (TextView) view.findViewById(R.id.id_month_city);
        // The same field is reused for the monthly label, so after initView it refers to this
        // view.
        mCountTips = (TextView) view.findViewById(R.id.id_month_tip);
        mCountTips.setText("本月" + type + "量(组)");

        listTips = (TextView) view.findViewById(R.id.id_list_tips);
        listTips.setText("本月个人" + type);

        recyclerView = (YfListRecyclerView) view.findViewById(R.id.id_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));

        ArrayList<Map<String,Object>> data = new ArrayList<>();
        adapter = new StatisticsAdapter(data,type);
        recyclerView.setAdapter(adapter);
        // When the list scrolls to its end, the recycler calls loadMore on this fragment.
        recyclerView.enableAutoLoadMore(this);
    }

    @Subscriber(tag = "TAG_STATISTICS_DATA")
    public void initData(Map<String,Object> map){
        System.out.println(map.entrySet());

        String count = "",rankingNO = "",monthCount = "";
        ArrayList<Map<String,Object>> dataList = new ArrayList<>();

        if (type.equals("推客")){
            count = StringUtil.valueOf(map.get("recommendCount"));
            monthCount = StringUtil.valueOf(map.get("recommendMonthCount"));
            if (StringUtil.valueOf(map.get("recommendRanking")).equals("0")){
                rankingNO = "暂无排名";
            } else {
                rankingNO = StringUtil.valueOf(map.get("recommendRanking"));
            }
            dataList.clear();
            dataList.addAll((ArrayList<Map<String,Object>>)map.get("recommendList"));
        } else if (type.equals("带访")){
            count = StringUtil.valueOf(map.get("accessCount"));
            monthCount = StringUtil.valueOf(map.get("accessMonthCount"));
            if (StringUtil.valueOf(map.get("accessRanking")).equals("0")){
                rankingNO = "暂无排名";
            } else {
                rankingNO = StringUtil.valueOf(map.get("accessRanking"));
            }
            dataList.clear();
            dataList.addAll((ArrayList<Map<String,Object>>)map.get("accessList"));
        } else if (type.equals("成交")){
            count = StringUtil.valueOf(map.get("dealCount"));
            monthCount = StringUtil.valueOf(map.get("dealMonthCount"));
            if (StringUtil.valueOf(map.get("dealRanking")).equals("0")){
                rankingNO = "暂无排名";
            } else {
                rankingNO = StringUtil.valueOf(map.get("dealRanking"));
            }
            dataList.clear();
            dataList.addAll((ArrayList<Map<String,Object>>)map.get("dealList"));
        }

        mCount.setText(count);
        ranking.setText(rankingNO);
        monthCity.setText(monthCount);
        // Replaces the adapter's contents, so a repeated post of the map resets the list.
        adapter.setData(dataList);
    }

    @Override
    public void loadMore() {
        if (!mLoadingLock) {
            mLoadingLock = true;
            // The first call moves page to 2 and requests ApiConfig.STATISTICS + "2/pageSize.10".
            page ++;
            // The loading footer stays visible until statistics() removes it.
            adapter.addFooter("loading");

            String url = ApiConfig.STATISTICS + String.valueOf(page) + "/pageSize." + "10";
            // Every registered fragment receives responses posted under this tag, not only the one
            // that sent the request.
            DataUtil.getInstance().getData(getActivity(),url,"TAG_STATISTICS_MORE");
        }
    }

    @Subscriber(tag = "TAG_STATISTICS_MORE")
    public void statistics(String jsonStr){
        LogUtil.d("TAG_STATISTICS_MORE === > "+jsonStr);
        if (!mLoadingLock) {
            // This is the tab whose lock is not set.
            return; //其它页签请求的下一页
        }

        try {
            JSONObject resJson = new JSONObject(jsonStr);
            if (resJson.getString("code").equals("200")) {
                JSONObject data = resJson.getJSONObject("data");

                ArrayList<Map<String,Object>> dataList = new ArrayList<>();

                if (type.equals("推客")){
                    if (!data.isNull("agentRecommendList")){
                        dataList = JSON.parseObject(data.getJSONArray("agentRecommendList").toString(),
                                new TypeReference<ArrayList<Map<String, Object>>>(){});
                        // containsAll relies on map equality by content, so a page whose entries
                        // are all already shown is not appended again.
                        if (!adapter.mData.containsAll(dataList)){
                            adapter.addData(dataList);
                        }
                    } else {
                        // If the list is null, page is stepped back so the next loadMore asks for
                        // the same page again.
                        page --;
                    }
                } else if (type.equals("带访")){
                    if (!data.isNull("agentAccessList")){
                        dataList = JSON.parseObject(data.getJSONArray("agentAccessList").toString(),
                                new TypeReference<ArrayList<Map<String, Object>>>(){});
                        if (!adapter.mData.containsAll(dataList)){
                            adapter.addData(dataList);
                        }
                    } else {
                        page --;
                    }
                } else if (type.equals("成交")){
                    if (!data.isNull("agentDealList")){
                        dataList = JSON.parseObject(data.getJSONArray("agentDealList").toString(),
                                new TypeReference<ArrayList<Map<String, Object>>>(){});
                        if (!adapter.mData.containsAll(dataList)){
                            adapter.addData(dataList);
                        }
                    } else {
                        page --;
                    }
                }

            } else {
                CustomToast.showToast(getActivity(), resJson.getString("message"), 1500);
            }

            // Both success and error codes release the lock and clear the loading footer, so
            // scrolling can trigger another request.
            mLoadingLock = false;
            if (adapter.mFooters.size() > 0) {
                adapter.removeAllFooters();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // On a parse failure the lock and footer are also reset; page is not stepped back in
            // this path.
            mLoadingLock = false;
            adapter.removeAllFooters();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made on first inflate in onCreateView.
        EventBus.getDefault().unregister(this);
    }
}
