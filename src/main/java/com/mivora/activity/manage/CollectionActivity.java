/*
 * Shows a paged list of collected entries, each a JSON object turned into a map, and opens a house
 * detail screen for the tapped one. initData requests the first page, and the reply comes back
 * through the event bus tag TAG_COLLECTION_LIST, which replaces the adapter data. Scrolling to the
 * end calls loadMore, which requests the next page under a separate tag so its handler appends
 * instead. Both paths share the page counter and the loading lock: the lock is set before a
 * load-more request and cleared by its response handler, and the counter is stepped back whenever
 * a page adds nothing.
 */
package com.mivora.activity.manage;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.mivora.R;
import com.mivora.activity.home.HouseDetailActivity;
import com.mivora.adapter.CollectionAdapter;
import com.mivora.base.BaseActivity;
import com.mivora.common.ApiConfig;
import com.mivora.common.CustomToast;
import com.mivora.common.WrapContentLinearLayoutManager;
import com.mivora.tools.DataUtil;
import com.mivora.tools.LogUtil;
import com.freedom.yefeng.yfrecyclerview.YfListAdapter;
import com.freedom.yefeng.yfrecyclerview.YfListInterface;
import com.freedom.yefeng.yfrecyclerview.YfListRecyclerView;
import com.freedom.yefeng.yfrecyclerview.YfLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class CollectionActivity extends BaseActivity implements YfLoadMoreListener {

    YfListRecyclerView recyclerView;

    ImageView back;

    CollectionAdapter adapter;

    /**
     * Page number sent in the request URL; starts at 1, is raised before each load-more request
     * and lowered again when that page fails or brings no new rows.
     */
    private int page = 1;
    /**
     * True while a load-more request is outstanding, so repeated scroll callbacks do not request
     * further pages.
     */
    private boolean mLoadingLock = false;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_collection);
        // Registering here lets the Subscriber methods below receive the responses that DataUtil
        // posts by tag.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.id_action_layout).setBackgroundColor(getResources().getColor(R.color.colorMain));
        back = (ImageView) findViewById(R.id.id_back);

        recyclerView = (YfListRecyclerView) findViewById(R.id.id_collection_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        // The adapter starts with an empty list; rows arrive only through the response handlers.
        ArrayList<Map<String, Object>> dataList = new ArrayList<>();
        adapter = new CollectionAdapter(dataList);
        recyclerView.setAdapter(adapter);
        recyclerView.enableAutoLoadMore(this);
    }

    @Override
    protected void initData() {
        // With page 1 the path appended to COLLECT_LIST is "page.1/pageSize.10"; the reply is
        // delivered to list(String).
        DataUtil.getInstance().getData(this, ApiConfig.COLLECT_LIST.concat("page.").concat(String.valueOf(page).concat("/pageSize.10")), "TAG_COLLECTION_LIST");
    }

    @Override
    protected void initEvents() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter.setOnItemClickListener(new YfListInterface.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item) {
                Map<String, Object> map = (Map<String, Object>) item;
                Intent intent = new Intent(CollectionActivity.this, HouseDetailActivity.class);
                // Expects each row map to hold a houseCode entry; its toString value is what
                // HouseDetailActivity receives.
                intent.putExtra("houseCode",map.get("houseCode").toString());
                startActivity(intent);
            }
        });
    }

    /**
     * Handles the first page: code 200 replaces the adapter data, code 400 switches the list to
     * its empty mode, and any other code shows the server message for 1500 ms. A JSON parse error
     * is only printed.
     */
    @Subscriber(tag = "TAG_COLLECTION_LIST")
    public void list(String response) {
        LogUtil.d("TAG_COLLECTION_LIST ===> " + response);
        try {
            Gson gson = new Gson();
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("code").equals("200")) {
                JSONArray array = jsonObject.getJSONArray("data");
                ArrayList<Map<String, Object>> collections = gson.fromJson(array.toString(), new TypeToken<List<Map<String, Object>>>() {
                }.getType());
                adapter.setData(collections);
            } else if (jsonObject.getString("code").equals("400")) {
                adapter.changeMode(YfListAdapter.MODE_EMPTY);
            } else {
                CustomToast.showToast(this, jsonObject.getString("message"), 1500);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadMore() {
        // Without the lock, each scroll callback before the response would raise page again and
        // skip pages.
        if (!mLoadingLock) {
            mLoadingLock = true;
            page++;
            // The footer is removed in the load-more handler whether the response parses or not.
            adapter.addFooter("loading");
            // Same URL as initData but with the raised page, e.g. "page.2/pageSize.10", and a tag
            // that routes the reply to loadMore(String).
            DataUtil.getInstance().getData(this, ApiConfig.COLLECT_LIST.concat("page.").concat(String.valueOf(page).concat("/pageSize.10")), "TAG_COLLECTION_LIST_LOADMORE");
        }
    }

    @Subscriber(tag = "TAG_COLLECTION_LIST_LOADMORE")
    public void loadMore(String response) {
        LogUtil.d("TAG_COLLECTION_LIST_LOADMORE ===> " + response);
        try {
            Gson gson = new Gson();
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("code").equals("200")) {
                JSONArray array = jsonObject.getJSONArray("data");
                ArrayList<Map<String, Object>> collections = gson.fromJson(array.toString(), new TypeToken<List<Map<String, Object>>>() {
                }.getType());

                // An empty page, or one whose rows are all already in the adapter, is treated as
                // the end of the list: page goes back so the next scroll asks for the same number
                // again.
                if (collections.size() > 0 && !adapter.mData.containsAll(collections)) {
                    adapter.addData(collections);
                } else {
                    page--;
                }

            } else {
                page--;
                CustomToast.showToast(this, jsonObject.getString("message"), 1500);
            }

            // Cleared only after the response is handled, so another page can then be requested.
            mLoadingLock = false;
            if (adapter.mFooters.size() > 0) {
                adapter.removeAllFooters();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            page--;
            mLoadingLock = false;
            adapter.removeAllFooters();
        }
    }
}
