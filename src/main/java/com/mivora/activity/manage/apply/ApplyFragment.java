/*
 * One tab of applications, filtered by a comma-separated list of state codes, with pull-to-refresh
 * and automatic load-more. newInstance stores the filter in the arguments, onCreate reads it back,
 * and initView builds the list and makes the first fetch. getdata calls the server through
 * OkHttpClientManager and handles both outcomes in its callback: onResponse replaces, appends or
 * steps page back, and onError undoes a load-more that failed. page and mLoadingLock are shared by
 * onRefresh, loadMore and both callbacks.
 */
package com.mivora.activity.manage.apply;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivora.R;
import com.mivora.adapter.ApplyAdapter;
import com.mivora.base.OkHttpClientManager;
import com.mivora.common.ApiConfig;
import com.mivora.common.WrapContentLinearLayoutManager;
import com.mivora.tools.LogUtil;
import com.mivora.tools.SharePTool;
import com.freedom.yefeng.yfrecyclerview.YfListInterface;
import com.freedom.yefeng.yfrecyclerview.YfListRecyclerView;
import com.freedom.yefeng.yfrecyclerview.YfLoadMoreListener;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,YfLoadMoreListener{
    /**
     * Arguments key under which newInstance stores the state filter and onCreate reads it back.
     */
    private static final String STATECODE = "stateCode";
    private View view;
    private SwipeRefreshLayout refreshLayout;
    private YfListRecyclerView recyclerView;
    private ApplyAdapter adapter;
    /**
     * Comma-separated state codes such as "3,4,5", sent as the state query parameter; it stays
     * null if the fragment was created without arguments.
     */
    private String stateCode;
    private int page = 1;
    /**
     * Set by loadMore and cleared when a reply is handled. onError uses it to know that page was
     * advanced and must be undone.
     */
    private boolean mLoadingLock = false;

    public ApplyFragment() {
        // Required empty public constructor
    }
    public static ApplyFragment newInstance(String stateCode) {
        ApplyFragment fragment = new ApplyFragment();
        Bundle args = new Bundle();
        args.putString(STATECODE, stateCode);
        // The filter travels in the arguments Bundle, which the platform restores when it
        // recreates the fragment.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            stateCode = getArguments().getString(STATECODE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view =  inflater.inflate(R.layout.fragment_apply, container, false);
        initView();
        return view;
    }

    private void initView(){
        refreshLayout = ((SwipeRefreshLayout) view.findViewById(R.id.id_swipe_fresh));
        refreshLayout.setColorSchemeResources(R.color.colorMain);
        recyclerView = ((YfListRecyclerView) view.findViewById(R.id.id_apply_list));
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        ArrayList<Map<String, String>> dataList = new ArrayList<>();
        adapter = new ApplyAdapter(dataList);
        recyclerView.setAdapter(adapter);
        // Fetches whatever page holds (1 on first creation) as soon as the views exist.
        getdata(page);
        adapter.setOnItemClickListener(new YfListInterface.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object o) {
                Map<String,String> map = (Map<String, String>) o;
                Intent intent = new Intent(getActivity(),ApplyDetailActivity.class);
                // ApplyDetailActivity reads this dynamicCode extra to load its detail.
                intent.putExtra("dynamicCode",map.get("dynamicCode"));
                startActivity(intent);
            }
        });
        recyclerView.enableAutoLoadMore(this);
        refreshLayout.setOnRefreshListener(this);
    }

    private void getdata(int p){
        // For page 2 and stateCode "6" this is APPLY + "2/pageSize.20?state=6&token=…&cookie=…",
        // with the token and cookie read from SharePTool.
        String url = ApiConfig.APPLY.concat(String.valueOf(p)).concat("/pageSize.20")
                .concat("?state=").concat(stateCode).concat("&token=")
                .concat(SharePTool.getToken(getActivity())).concat("&cookie=")
                .concat(SharePTool.getCookie(getActivity()));
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                // Only a failed load-more is rolled back: page returns to its previous value and
                // the footer goes. A failed refresh or first load leaves page at 1.
                if (mLoadingLock){
                    //这一页没有取到，退回上一页
                    mLoadingLock = false;
                    page --;
                    adapter.removeFooter("loading");
                }
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(String response) {
                LogUtil.d(stateCode+" < --- > "+response);
                ArrayList<Map<String ,String>> dataList = new ArrayList<>();
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getString("code").equals("200")){
                        JSONArray data = json.getJSONArray("data");
                            for (int i=0,j=data.length();i<j;i++){
                                Map<String,String> map = new HashMap<>();
                                JSONObject object = (JSONObject) data.get(i);
                                map.put("createTime",object.get("createTime").toString());
                                // customerCode and houseCode are optional and left out of the map
                                // when absent; a missing required key throws a JSONException,
                                // which is sent to onError.
                                if (object.has("customerCode"))
                                map.put("customerCode",object.get("customerCode").toString());
                                map.put("customerName",object.get("customerName").toString());
                                map.put("customerTel",object.get("customerTel").toString());
                                if (object.has("houseCode"))
                                map.put("houseCode",object.get("houseCode").toString());
                                map.put("houseName",object.get("houseName").toString());
                                map.put("dynamicCode",object.get("dynamicCode").toString());
                                map.put("state",object.get("state").toString());
                                dataList.add(map);
                            }
                        // Released before branching, so a later onError from this same reply will
                        // not roll page back a second time.
                        mLoadingLock = false;
                        if (page ==1){
                            adapter.setData(dataList);
                        }else if (page >1 && !adapter.mData.containsAll(dataList)){
                            adapter.addData(dataList);
                            adapter.removeFooter("loading");
                        }else {
                            page --;
                            adapter.removeFooter("loading");
                        }
                    }else {
                        // Non-200 codes go through onError with the server's message, so they get
                        // the same rollback as a network failure.
                        onError(null, new Exception(json.getString("message")));
                    }
                } catch (JSONException e) {
                    onError(null, e);
                }

                // Stops the pull-to-refresh spinner once the reply has been handled.
                if (refreshLayout.isRefreshing()){
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Going back to page 1 makes onResponse replace the list instead of appending;
        // mLoadingLock is left untouched.
        page = 1;
        getdata(page);

    }

    @Override
    public void loadMore() {
        // The lock lets only one load-more request be in flight; the footer is added before the
        // request so the callbacks can remove it.
        if (!mLoadingLock){
            mLoadingLock = true;
            page ++;
            adapter.addFooter("loading");
            getdata(page);
        }
    }

}
