/*
 * Shows a paged, pull-to-refresh list of records in one of two modes chosen by the "type" extra.
 * "0" lists recommendations from RECOMMEND_VALID, and "1" lists visits from RE_VISIT_LIST with
 * state=1. Each mode uses its own URL, title and EventBus tag, and its own subscriber turns the
 * JSON reply into maps for ApplyAdapter. The page and mLoadingLock fields are shared between the
 * request side (onRefresh, loadMore) and the two subscribers that merge results. A tapped row
 * opens VisitApplyActivity with the row's customer, house and mode-specific code.
 */
package com.mivora.activity.manage.recomment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivora.R;
import com.mivora.activity.manage.apply.VisitApplyActivity;
import com.mivora.adapter.ApplyAdapter;
import com.mivora.base.BaseActivity;
import com.mivora.common.ApiConfig;
import com.mivora.common.WrapContentLinearLayoutManager;
import com.mivora.tools.DataUtil;
import com.mivora.tools.LogUtil;
import com.mivora.tools.SharePTool;
import com.freedom.yefeng.yfrecyclerview.YfListInterface;
import com.freedom.yefeng.yfrecyclerview.YfListRecyclerView;
import com.freedom.yefeng.yfrecyclerview.YfLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 推荐有效列表
 */
public class RecommendValidActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, YfLoadMoreListener {
    /**
     * One-based page number. loadMore increments it before the reply arrives, and a subscriber
     * steps it back when that page adds no new rows.
     */
    private int page = 1;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Blocks a second loadMore while one is in flight. It is cleared only when a reply with code
     * "200" is parsed.
     */
    private boolean mLoadingLock = false;
    private ApplyAdapter adapter;
    /**
     * Only "0" and "1" make getData send a request; it stays null when the extra is missing or
     * empty.
     */
    private String type;
    ImageView back;
    private TextView title;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_recommed_valid);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews() {
        if (getIntent().hasExtra("type") && !TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
            type = getIntent().getStringExtra("type");
        }

        findViewById(R.id.id_action_layout).setBackgroundColor(getResources().getColor(R.color.colorMain));
        back = (ImageView) findViewById(R.id.id_back);
        title = (TextView) findViewById(R.id.title_text);
        YfListRecyclerView recyclerView = (YfListRecyclerView) findViewById(R.id.id_recommend_valid_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        recyclerView.enableAutoLoadMore(this);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.id_refresh);
        refreshLayout.setColorSchemeResources(R.color.colorMain);
        refreshLayout.setOnRefreshListener(this);

        // The list starts empty; the first page fills it through setData.
        ArrayList<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
        adapter = new ApplyAdapter(dataList);
        recyclerView.setAdapter(adapter);
    }


    @Override
    protected void initData() {
        getData(page);
    }

    /**
     * Builds the URL by appending the page and a fixed page size of 10. For example, page 3 in
     * mode "0" gives RECOMMEND_VALID followed by "3/pageSize.10". Mode "1" also adds state=1 and
     * the stored token and cookie as query parameters.
     */
    private void getData(int page) {
        if (type.equals("0")) {
            title.setText("推荐有效列表");
            String url = ApiConfig.RECOMMEND_VALID.concat(String.valueOf(page)).concat("/pageSize.10");
            DataUtil.getInstance().getData(this, url, "TAG_RECOMMEND_VALID");
        } else if (type.equals("1")) {
            title.setText("带访有效列表");
            String url = ApiConfig.RE_VISIT_LIST.concat(String.valueOf(page)).concat("/pageSize.10")
                    .concat("?state=").concat("1")
                    .concat("&token=").
                            concat(SharePTool.getToken(RecommendValidActivity.this))
                    .concat("&cookie=")
                    .concat(SharePTool.getCookie(RecommendValidActivity.this));
            DataUtil.getInstance().getData(this, url, "TAG_RE_LIST");
        }
    }

    @Override
    protected void initEvents() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The row object is the map built by a subscriber. Mode "0" forwards recommendCode and
        // mode "1" forwards accessCode, and the raw type extra is passed on as well.
        adapter.setOnItemClickListener(new YfListInterface.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object o) {
                Map<String, String> map = (Map<String, String>) o;
                Intent intent = new Intent(RecommendValidActivity.this, VisitApplyActivity.class);
                intent.putExtra("customerName", map.get("customerName"));
                intent.putExtra("customerTel", map.get("customerTel"));
                intent.putExtra("houseName", map.get("houseName"));
                intent.putExtra("type", getIntent().getStringExtra("type"));
                if (type.equals("0")) {
                    intent.putExtra("recommendCode", map.get("recommendCode"));
                } else if (type.equals("1")) {
                    intent.putExtra("accessCode", map.get("accessCode"));
                }
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Page 1 replies go through setData, which replaces the whole list instead of appending.
        page = 1;
        getData(page);
    }

    @Override
    public void loadMore() {
        // Sets the lock, advances the page and shows a loading footer before requesting; the
        // subscriber later removes the footer and releases the lock.
        if (!mLoadingLock) {
            mLoadingLock = true;
            page += 1;
            adapter.addFooter("loading");
            getData(page);
        }
    }


    @Subscriber(tag = "TAG_RECOMMEND_VALID")
    public void list(String s) {
        LogUtil.e("=========> " + s);
        ArrayList<Map<String, String>> dataList = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(s);
            if (json.getString("code").equals("200")) {
                JSONArray data = json.getJSONArray("data");
                int count = data.length();
                for (int i = 0; i < count; i++) {
                    Map<String, String> map = new HashMap<>();
                    JSONObject object = (JSONObject) data.get(i);
                    // createTime, customerName, customerTel, houseName and state are read with
                    // get, which throws JSONException when a key is missing. That ends parsing of
                    // the whole reply, but the refresh spinner is still stopped below.
                    // recommendCode and houseCode are copied only when present.
                    map.put("createTime", object.get("createTime").toString());
                    if (object.has("recommendCode"))
                        map.put("recommendCode", object.get("recommendCode").toString());
                    map.put("customerName", object.get("customerName").toString());
                    map.put("customerTel", object.get("customerTel").toString());
                    if (object.has("houseCode"))
                        map.put("houseCode", object.get("houseCode").toString());
                    map.put("houseName", object.get("houseName").toString());
                    if (map.containsKey("recommendCode"))
                        map.put("recommendCode", object.get("recommendCode").toString());
                    map.put("state", object.get("state").toString());
                    dataList.add(map);
                }
                // Appends only when some parsed row is not already in the adapter; rows are
                // compared by map equality.
                mLoadingLock = false;
                if (page == 1) {
                    adapter.setData(dataList);
                } else if (page > 1 && !adapter.mData.containsAll(dataList)) {
                    adapter.addData(dataList);
                    adapter.removeFooter("loading");
                } else {
                    // For example, if page 2 comes back as an empty array, containsAll of an empty
                    // list is true, so the page drops back to 1 and the footer is removed. The
                    // next loadMore then asks for page 2 again.
                    page--;
                    adapter.removeFooter("loading");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs whatever the reply was, so a pull-to-refresh never stays spinning after a reply
        // arrives.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }


    @Subscriber(tag = "TAG_RE_LIST")
    public void relist(String s) {
        LogUtil.e("TAG_RE_LIST===> " + s);
        ArrayList<Map<String, String>> dataList = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(s);
            if (json.getString("code").equals("200")) {
                JSONArray data = json.getJSONArray("data");
                int count = data.length();
                for (int i = 0; i < count; i++) {
                    Map<String, String> map = new HashMap<>();
                    JSONObject object = (JSONObject) data.get(i);
                    // Unlike the recommendation list, all eight fields are required here,
                    // including accessCode, which the item click forwards in mode "1".
                    map.put("customerTel", object.get("customerTel").toString());
                    map.put("houseCode", object.get("houseCode").toString());
                    map.put("houseName", object.get("houseName").toString());
                    map.put("accessCode", object.get("accessCode").toString());
                    map.put("reviewTime", object.get("reviewTime").toString());
                    map.put("createTime", object.get("createTime").toString());
                    map.put("customerName", object.get("customerName").toString());
                    map.put("state", object.get("state").toString());
                    dataList.add(map);
                }
                mLoadingLock = false;
                if (page == 1) {
                    adapter.setData(dataList);
                } else if (page > 1 && !adapter.mData.containsAll(dataList)) {
                    adapter.addData(dataList);
                    adapter.removeFooter("loading");
                } else {
                    page--;
                    adapter.removeFooter("loading");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }
}
