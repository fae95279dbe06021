/*
 * Shows a paged list of houses for the city and county passed in the launching intent.
 * setContentView registers with EventBus and reads those extras; initViews sets up the recycler
 * with an empty HousesAdapter and automatic load-more; initData requests the current page with the
 * "TAG_NEARBY" tag. The nearby subscriber replaces the adapter's data for page 1 and appends later
 * pages. loadMore and the subscriber share page and mLoadingLock, so a new page is only asked for
 * after the previous reply has been handled.
 */
package com.mivora.activity.home;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivora.R;
import com.mivora.adapter.HousesAdapter;
import com.mivora.base.BaseActivity;
import com.mivora.common.ApiConfig;
import com.mivora.common.WrapContentLinearLayoutManager;
import com.mivora.tools.DataUtil;
import com.mivora.tools.LogUtil;
import com.mivora.tools.StringUtil;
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

public class NearbyHouseListActivity extends BaseActivity implements YfLoadMoreListener {

    private RelativeLayout action;
    HousesAdapter adapter;

    private String county, city;
    /**
     * One-based page index; moved back by one when a later page comes back empty so the next
     * scroll asks for the same page again.
     */
    private int page = 1;
    /**
     * Set by loadMore and cleared by nearby after each reply, whether or not parsing succeeded.
     */
    private boolean mLoadingLock = false;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_nearby_house_list);

        EventBus.getDefault().register(this);

        county = getIntent().getStringExtra("county");
        city = getIntent().getStringExtra("city");
    }


    @Override
    protected void initViews() {
        action = (RelativeLayout) findViewById(R.id.id_action_layout);

        ImageView back = (ImageView) findViewById(R.id.id_back);

        YfListRecyclerView recyclerView = (YfListRecyclerView) findViewById(R.id.id_nearby_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));

        ArrayList<Map<String,Object>> dataList = new ArrayList<>();

        adapter = new HousesAdapter(dataList);
        recyclerView.setAdapter(adapter);
        recyclerView.enableAutoLoadMore(this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter.setOnItemClickListener(new YfListInterface.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object data) {
                Map<String,Object> map = (Map<String, Object>) data;
                Intent intent = new Intent(NearbyHouseListActivity.this, HouseDetailActivity.class);
                intent.putExtra("houseCode", map.get("houseCode").toString());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        // Builds the query from the current page plus the city and county extras.
        String url = ApiConfig.HOUSR_AROUND.concat("&pageIndex=").concat(StringUtil.valueOf(page,"1")).
                concat("&city=").concat(StringUtil.valueOf(city)).
                concat("&county=").concat(StringUtil.valueOf(county));

        DataUtil.getInstance().getData(this, url, "TAG_NEARBY");
    }

    @Override
    protected void initEvents() {

    }

    @Subscriber(tag = "TAG_NEARBY")
    public void nearby(String response) {
        LogUtil.d("TAG_NEARBY === > " + response);
        try {
            Gson gson = new Gson();
            JSONObject jsonObject = new JSONObject(response);
            if(jsonObject.getString("code").equals("200")){
                JSONObject data = jsonObject.getJSONObject("data");
                if(data.has("page")){
                    JSONArray pageData = data.getJSONArray("page");
                    ArrayList<Map<String,Object>> infoList = gson.fromJson(pageData.toString(), new TypeToken<List<Map<String, Object>>>() {
                    }.getType());
                    int j = pageData.length();
                    for(int i=0;i<j;i++){
                        // Gson reads JSON numbers as Double, so these two fields are replaced with
                        // ints from the raw JSON for the adapter.
                        infoList.get(i).put("averagePrice", ((JSONObject)pageData.get(i)).getInt("averagePrice"));
                        infoList.get(i).put("isSale", ((JSONObject)pageData.get(i)).getInt("isSale"));
                    }

                    // The first page replaces whatever the adapter holds; later pages are
                    // appended.
                    if(page==1){
                        adapter.setData(infoList);
                    } else {
                        if(infoList.size()>0){
                            adapter.addData(infoList);
                        } else {
                            // An empty later page undoes the increment from loadMore: if page 3 is
                            // empty, page goes back to 2 and the next load-more asks for 3 again.
                            page --;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Done outside the try so the lock is released and the loading footer removed even when
        // the reply is not "200" or fails to parse.
        mLoadingLock = false;
        if (adapter.mFooters.size()>0){
            adapter.removeAllFooters();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        action.setBackgroundColor(getResources().getColor(R.color.colorMain));
    }

    @Override
    public void loadMore() {
        if (!mLoadingLock) {
            mLoadingLock = true;
            page++;
            // The footer added here stays until nearby removes it after the reply.
            adapter.addFooter("loading");
            initData();
        }
    }
}
