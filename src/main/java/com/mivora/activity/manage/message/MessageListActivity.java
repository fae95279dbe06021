/*
 * Shows a paged list of messages of the type named by the launching intent's "type" extra. getData
 * requests the current page through DataUtil with a tag string, and the @Subscriber method
 * carrying the same tag parses the JSON reply. data() replaces the adapter rows for page 1 and
 * appends them for later pages. loadMore advances the page under mLoadingLock, so scrolling cannot
 * start a new page request until data() clears the lock. Tapping a row posts a read request, opens
 * MessageDetailActivity, and keeps that row in map and object so read() can mark it read when the
 * server answers with code 200.
 */
package com.mivora.activity.manage.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.mivora.R;
import com.mivora.adapter.MessageAdapter;
import com.mivora.common.ApiConfig;
import com.mivora.common.WrapContentLinearLayoutManager;
import com.mivora.tools.DataUtil;
import com.mivora.tools.LogUtil;
import com.freedom.yefeng.yfrecyclerview.YfListAdapter;
import com.freedom.yefeng.yfrecyclerview.YfListInterface;
import com.freedom.yefeng.yfrecyclerview.YfListRecyclerView;
import com.freedom.yefeng.yfrecyclerview.YfLoadMoreListener;

import java.util.ArrayList;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 类名称 : MessageListActivity
 */

public class MessageListActivity extends AppCompatActivity implements YfLoadMoreListener {

    /**
     * Filled into the MESSAGE_LIST format after page on every request.
     */
    private String type;
    private MessageAdapter adapter;
    /**
     * 1-based page number; data() treats 1 as a full reload and any higher value as an append.
     */
    private int page = 1;
    /**
     * Set by the most recent item tap and mutated by read(); it is the same row object as the
     * field below, viewed as a map.
     */
    private Map<String,Object> map;
    private Object object;
    /**
     * True from loadMore until a page reply arrives in data(); while it is true, further loadMore
     * calls do nothing.
     */
    private boolean mLoadingLock = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration has to be in place before getData so that the list reply reaches data().
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_message_list);

        type = getIntent().getStringExtra("type");
        initViews();
        getData();
    }

    protected void initViews() {
        findViewById(R.id.id_action_layout).setBackgroundColor(getResources().getColor(R.color.colorMain));
        ImageView back = (ImageView) findViewById(R.id.id_back);

        YfListRecyclerView recyclerView = (YfListRecyclerView) findViewById(R.id.id_message_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        // Auto load-more calls this activity's loadMore.
        recyclerView.enableAutoLoadMore(this);

        ArrayList<Map<String,Object>> data = new ArrayList<>();
        adapter = new MessageAdapter(data);
        recyclerView.setAdapter(adapter);
        adapter.changeMode(YfListAdapter.MODE_LOADING);

        adapter.setOnItemClickListener(new YfListInterface.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object o) {
                // Each row is expected to carry objectId and remindContent; title is optional and
                // is only passed on when present.
                map = (Map<String, Object>) o;
                object = o;
                JSONObject obj = new JSONObject();
                        obj.put("objectId",map.get("objectId").toString());
                // The tag pairs this request with read(), which flags the row as read once the
                // reply has code 200.
                DataUtil.getInstance().postData(MessageListActivity.this,ApiConfig.MESSAGE_DETAIL,obj.toJSONString(),"TAG_MESSAGE_READ");
                Intent intent = new Intent(MessageListActivity.this, MessageDetailActivity.class);
                if(map.containsKey("title")){
                    intent.putExtra("title",map.get("title").toString());
                }
                intent.putExtra("content",map.get("remindContent").toString());
                intent.putExtra("id",map.get("objectId").toString());
                startActivity(intent);

            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow and the hardware back key both return RESULT_OK with an empty
                // intent.
                setResult(RESULT_OK,new Intent());
                finish();
            }
        });
    }
    private void getData(){
        // Page goes in the first format slot and type in the second, so after one loadMore the
        // request is for page 2 of the same type.
        DataUtil.getInstance().getData(this, String.format(ApiConfig.MESSAGE_LIST,page,type),"TAG_MESSAGE_LIST");
    }
    @Override
    public void loadMore() {
        if(!mLoadingLock){
            mLoadingLock = true;
            page ++ ;
            // Shows a loading footer while the next page is fetched; data() removes it when the
            // reply arrives.
            adapter.addFooter("loading");
            getData();
        }
    }

    @Subscriber(tag = "TAG_MESSAGE_LIST")
    public void data(String response){
        LogUtil.d(" TAG_MESSAGE_LIST ==> "+response);
        // The lock is released before parsing, so load-more can run again after this reply.
        mLoadingLock = false;
        JSONObject jsonObject = JSON.parseObject(response);
        JSONArray mArray = jsonObject.getJSONArray("data");

        // The "data" array is re-parsed into plain maps, which is the row shape MessageAdapter and
        // the click handler expect.
        ArrayList<Map<String,Object>> list =
                JSON.parseObject(mArray.toString(),new TypeReference<ArrayList<Map<String,Object>>>(){});

        // Example: on page 1 the list replaces all rows; on page 3 its rows are appended after
        // those of pages 1 and 2.
        if(page == 1) adapter.setData(list);
        else adapter.addData(list);

        if(adapter.mFooters.size() > 0) adapter.removeAllFooters();
    }

    @Subscriber(tag = "TAG_MESSAGE_READ")
    public void read(String response){
        if(JSON.parseObject(response).getString("code").equals("200")){
            // Changes the tapped row in place, then redraws it at the index where that same map
            // sits in the adapter data.
            map.put("isRead",true);
            adapter.notifyItemChanged(adapter.mData.indexOf(object));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK,new Intent());
            finish();
            // The back key finishes the activity with a result and returns false instead of
            // passing the event to the default handling.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
