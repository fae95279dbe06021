/*
 * One tab of the recommendation history: it lists the records for a single state code, fetching 20
 * rows per page over OkHttp and opening RecommentDetailActivity with the tapped row's fields.
 * loadMore and the request callbacks share page and mLoadingLock. loadMore takes the lock and
 * advances the page. Each callback releases the lock and removes the footer; it steps the page
 * back after a network error, a non-200 code or bad JSON. Page 1 replaces the list, and later
 * pages are appended.
 */
package com.mivora.activity.manage.recomment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivora.R;
import com.mivora.adapter.RecomHistoryAdapter;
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
import org.simple.eventbus.EventBus;

/**
 * Lists the recommendation history for one state.
 * Use the {@link RecommentFragment#newInstance} factory method to
 * create an instance of this fragment.
 */

public class RecommentFragment extends Fragment implements YfLoadMoreListener{

    /**
     * Argument key for the state code sent to the server.
     */
    private static final String STATECODE = "stateCode";

    /**
     * Argument key for the tab's display label.
     */
    private static final String STATE = "state";

    private String stateCode;
    private View view;
    private YfListRecyclerView recyclerView;
    private ArrayList<Map<String, String>> dataList;
    private RecomHistoryAdapter adapter;
    /**
     * A 1-based page index, put into the URL path; failed load-more requests step it back so the
     * same page is retried.
     */
    private int page = 1;
    /**
     * A display label copied into every row, so the detail screen can show it without another
     * lookup.
     */
    private String state;
    /**
     * Set by loadMore and cleared by either callback, so only one load-more request is in flight
     * at a time.
     */
    private boolean mLoadingLock = false;


    public RecommentFragment() {
        // Required empty public constructor
    }

    /**
     * Both values go into the arguments Bundle rather than fields, so they are restored when
     * Android recreates the fragment.
     */
    public static RecommentFragment newInstance(String state,String stateCode) {
        RecommentFragment fragment = new RecommentFragment();
        Bundle args = new Bundle();
        args.putString(STATE, state);
        args.putString(STATECODE, stateCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Without arguments stateCode stays null, and getData's concat would then throw
        // NullPointerException.
        if (getArguments() != null) {
            state = getArguments().getString(STATE);
            stateCode = getArguments().getString(STATECODE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recomment, container, false);
        initView();
        return view;
    }

    private void initView(){
        recyclerView = (YfListRecyclerView)view.findViewById(R.id.id_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        dataList = new ArrayList<>();
        adapter = new RecomHistoryAdapter(dataList);
        recyclerView.setAdapter(adapter);
        recyclerView.enableAutoLoadMore(this);
        adapter.setOnItemClickListener(new YfListInterface.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, Object o) {
                // The item is a row map built in onResponse, so it carries the keys read below.
                Map<String,String> map = (Map<String,String>)o;
                Intent intent = new Intent(getActivity(),RecommentDetailActivity.class);
                intent.putExtra("dynamicCode",map.get("dynamicCode"));
                intent.putExtra("uname",map.get("customerName"));
                intent.putExtra("tel",map.get("customerTel"));
                intent.putExtra("hname",map.get("houseName"));
                intent.putExtra("state",map.get("state"));
                startActivity(intent);
            }
        });
        // The first page is requested without taking the lock.
        getData();
    }

    @Override
    public void loadMore() {
        // The lock turns repeated end-of-list events into a single request until a callback clears
        // it.
        if(!mLoadingLock){
            mLoadingLock = true;
            page++;
            // The footer stays visible until a callback removes it.
            adapter.addFooter("loading");
            getData();
        }
    }

    private void getData(){
        // The page goes in the path and the state in the query; for example, page 2 with stateCode
        // "1" gives RECOMMEND_HISTORY + "2/pageSize.20?state=1&token=…&cookie=…".
        String url = ApiConfig.RECOMMEND_HISTORY.concat(String.valueOf(page)).concat("/pageSize.20")
                .concat("?state=").concat(stateCode)
                .concat("&token=").concat(SharePTool.getToken(getActivity()))
                .concat("&cookie=").concat(SharePTool.getCookie(getActivity()));
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                // Stepping back lets the next loadMore ask for the same page again, and the check
                // keeps page from dropping below 1.
                if(page>1){
                    page--;
                }
                mLoadingLock = false;
                adapter.removeAllFooters();
            }

            @Override
            public void onResponse(String response) {
                LogUtil.d(response);
                try {
                    JSONObject json = new JSONObject(response);
                    if(json.getString("code").equals("200")){
                        JSONArray data = json.getJSONArray("data");
                        // This local list shadows the field of the same name; each response builds
                        // fresh rows.
                        ArrayList<Map<String, String>> dataList = new ArrayList<>();
                        int j = data.length();
                        for (int i = 0; i < j; i++) {
                            Map<String,String> map = new HashMap<>();
                            JSONObject object = (JSONObject)data.get(i);
                            map.put("createTime",object.get("createTime").toString());
                            map.put("customerName",object.get("customerName").toString()); // 客户名称
                            map.put("customerTel",object.get("customerTel").toString()); //客户电话
                            map.put("houseName",object.get("houseName").toString());
                            map.put("dynamicCode",object.get("dynamicCode").toString());
                            map.put("state",state);
                            dataList.add(map);
                        }
                        // Page 1 replaces the whole list, while page 3, for example, is appended
                        // after pages 1 and 2.
                        if(page == 1){
                            adapter.setData(dataList);
                        }else{
                            adapter.addData(dataList);
                        }
                    }else {
                        // A non-200 reply is treated like a failure, so a load-more page is rolled
                        // back.
                        if(page>1){
                            page--;
                        }
                    }
                    mLoadingLock = false;
                    if(adapter.mFooters.size()>0){
                        adapter.removeAllFooters();
                    }
                } catch (JSONException e) {
                    // A JSON error goes through onError's rollback and cleanup, with a null
                    // request.
                    onError(null, e);
                }
            }
        });
    }

}
