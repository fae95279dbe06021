/*
 * Lists the user's appeals page by page, opens one in AppealDetailActivity on tap, and opens
 * AddAppealActivity to add one. getData builds the paged URL from the page field and requests it
 * under the tag TAG_APPEAL_LIST. list is subscribed to that tag and turns each JSON item into a
 * string map for the adapter. page and mLoadingLock are shared: loadMore advances them, and list
 * replaces, appends or rolls back and then releases the lock. Page 1 is requested again in
 * onResume and after a successful add, so the list is reloaded each time the screen comes back.
 */
package com.mivora.activity.manage.appeal;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.mivora.R;
import com.mivora.adapter.AppealAdapter;
import com.mivora.base.BaseActivity;
import com.mivora.common.ApiConfig;
import com.mivora.common.CustomToast;
import com.mivora.common.WrapContentLinearLayoutManager;
import com.mivora.tools.DataUtil;
import com.mivora.tools.LogUtil;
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

//申诉列表
public class AppealListActivity extends BaseActivity implements View.OnClickListener,YfLoadMoreListener{
    private ImageView back,add;
    private YfListRecyclerView recyclerView;
    private AppealAdapter adapter;
    /**
     * One-based number of the page that the next getData call asks for.
     */
    private int page = 1;
    /**
     * True while a load-more request is outstanding, so repeated scroll triggers cannot push page
     * forward more than once per reply.
     */
    private boolean mLoadingLock = false;


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_appeal_list);
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting to 1 makes list replace the adapter contents instead of appending to them.
        page = 1;
        getData();
    }

    @Override
    protected void initViews() {
        findViewById(R.id.id_action_layout).setBackgroundColor(getResources().getColor(R.color.colorMain));
        back = ((ImageView) findViewById(R.id.id_back));
        add = ((ImageView) findViewById(R.id.id_add_appeal));
        recyclerView = ((YfListRecyclerView) findViewById(R.id.id_appeal_list));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        ArrayList<Map<String, String>> dataList = new ArrayList<>();
        adapter = new AppealAdapter(dataList);
        recyclerView.setAdapter(adapter);
        // Scrolling near the end of the list calls loadMore on this activity.
        recyclerView.enableAutoLoadMore(this);
    }

    @Override
    protected void initData() {
        getData();
    }

    @Override
    protected void initEvents() {
        back.setOnClickListener(this);
        add.setOnClickListener(this);
        adapter.setOnItemClickListener(new YfListInterface.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item) {
                //跳转到申诉详情
                Map<String,String> map = (Map<String, String>) item;
                Intent intent = new Intent(AppealListActivity.this,AppealDetailActivity.class);
                // Only the id is passed on; the detail screen fetches the rest itself.
                intent.putExtra("id",map.get("id"));
                startActivity(intent);
            }
        });
    }

    private void getData(){
        // For page 3 this gives APPEAL_LIST + "3/pageSize.20", asking for 20 items per page.
        String url = ApiConfig.APPEAL_LIST.concat(String.valueOf(page)).concat("/pageSize.20");
        DataUtil.getInstance().getData(this,url,"TAG_APPEAL_LIST");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_back:
                finish();
                break;

            case R.id.id_add_appeal:
                //添加申诉
                Intent intent = new Intent(this,AddAppealActivity.class);
                // Request code 101 is the one onActivityResult checks before reloading.
                startActivityForResult(intent,101);
                break;
            default:break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list reloads only when the add screen finishes with RESULT_OK for this request code.
        if (resultCode == RESULT_OK && requestCode == 101){
            //添加了申诉，重新加载第一页
            page = 1;
            getData();
        }
    }

    @Subscriber(tag = "TAG_APPEAL_LIST")
    public void list(String response){
        LogUtil.d("TAG_APPEAL_LIST===> " + response);
        // Created empty before parsing, so a non-200 code or a JSON error still reaches the paging
        // logic below, with no rows.
        ArrayList<Map<String,String>> dataList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("code").equals("200")){
                JSONArray data = jsonObject.getJSONArray("data");
                for (int i=0,j=data.length();i<j;i++){
                    JSONObject object = (JSONObject) data.get(i);
                    Map<String ,String> map = new HashMap<>();
                    // Every value is stored as a string; id is what the item click later passes to
                    // the detail screen.
                    map.put("state",object.get("state").toString());
                    map.put("time",object.get("createTime").toString());
                    map.put("title",object.get("title").toString());
                    map.put("content",object.get("content").toString());
                    map.put("id",object.get("id").toString());
                    dataList.add(map);
                }
            }else {
                CustomToast.showToast(this,jsonObject.getString("message"),1500);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Page 1 replaces the list and later non-empty pages append. An empty later page steps
        // page back: after page 2 has loaded, loadMore asks for 3, gets nothing, and page returns
        // to 2, so the next scroll retries 3.
        if (page == 1){
            adapter.setData(dataList);
        }else if (dataList.size()>0){
            adapter.addData(dataList);
        }else {
            if (page >0){
                page --;
            }
        }
        // Released after every reply, including failed ones, so scrolling can trigger the next
        // load.
        mLoadingLock = false;
        // Removes the "loading" footer that loadMore added before the request.
        if (adapter.mFooters.size()>0){
            adapter.removeAllFooters();
        }
    }

    @Override
    public void loadMore() {
        // Advances page and shows the footer only when no load is in flight; list releases the
        // lock.
        if (!mLoadingLock){
            mLoadingLock = true;
            page ++;
            adapter.addFooter("loading");
            getData();
        }
    }
}
