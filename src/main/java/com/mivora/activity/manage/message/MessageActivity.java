package com.mivora.activity.manage.message;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mivora.R;
import com.mivora.adapter.MessageTypeAdapter;
import com.mivora.base.BaseActivity;
import com.mivora.common.ApiConfig;
import com.mivora.common.WrapContentLinearLayoutManager;
import com.mivora.tools.DataUtil;
import com.freedom.yefeng.yfrecyclerview.YfListAdapter;
import com.freedom.yefeng.yfrecyclerview.YfListInterface;
import com.freedom.yefeng.yfrecyclerview.YfListRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 类名称 : MessageActivity
 * 功能描述 : 消息列表(分类)
 */

public class MessageActivity extends BaseActivity {

    /**
     * Category screen: one row per message type, each showing its latest reminder and unread
     * count.
     */
    private ImageView back;
    private MessageTypeAdapter adapter;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_message);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.id_action_layout).setBackgroundColor(getResources().getColor(R.color.colorMain));
        back = (ImageView) findViewById(R.id.id_back);

        YfListRecyclerView recyclerView = (YfListRecyclerView) findViewById(R.id.id_message_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));

        ArrayList<Map<String,String>> data = new ArrayList<>();
        adapter = new MessageTypeAdapter(data);
        recyclerView.setAdapter(adapter);
        // The list stays in loading mode until message() delivers the first response.
        adapter.changeMode(YfListAdapter.MODE_LOADING);

    }

    @Override
    protected void initData() {
        // The answer comes back on the EventBus under "TAG_MESSAGE_TYPE" and is handled by
        // message(). This also runs again after returning from a message list.
        DataUtil.getInstance().getData(this, ApiConfig.MESSAGE_TYPE,"TAG_MESSAGE_TYPE");
    }

    @Override
    protected void initEvents() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        adapter.setOnItemClickListener(new YfListInterface.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object o) {
                // Rows are the maps built in message(), so "jpushType" is the type as a string,
                // passed on as "type".
                Map<String,String> message = (Map<String, String>) o;
                Intent intent = new Intent(MessageActivity.this, MessageListActivity.class);
                intent.putExtra("type",message.get("jpushType"));
                startActivityForResult(intent,1001);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // MessageListActivity sets RESULT_OK on every back press, so returning from it always
        // reloads the categories and their counts.
        if(resultCode == RESULT_OK && requestCode == 1001){
            initData();
        }
    }

    @Subscriber(tag = "TAG_MESSAGE_TYPE")
    public void message(String response){
        ArrayList<Map<String,String>> data = new ArrayList<>();
        // get(...).toString() needs "remindContent", "remindTime" and "jpushType" on every entry,
        // and "data" with "messageList" on the response; a missing key throws.
        JSONObject temp = JSON.parseObject(response);
        JSONObject mData = temp.getJSONObject("data");
        JSONArray mArray = mData.getJSONArray("messageList");
        int j = mArray.size();
        for(int i = 0 ; i < j ; i++){
            JSONObject object = mArray.getJSONObject(i);
            Map<String,String> map = new HashMap<>();
            map.put("remindContent",object.get("remindContent").toString());
            map.put("remindTime",object.get("remindTime").toString());
            map.put("jpushType",object.get("jpushType").toString());

            // The count comes from a top-level field chosen by type: 1 is activityCount, 2 is
            // dealCount, 3 is systemCount. Any other type gets no "count" key.
            int jpushType = object.getIntValue("jpushType");

            switch (jpushType) {
                case 1 :
                    map.put("count",mData.get("activityCount").toString());
                    break;
                case 2 :
                    map.put("count",mData.get("dealCount").toString());
                    break;
                case 3 :
                    map.put("count",mData.get("systemCount").toString());
                    break;
            }
            data.add(map);

        }
        // This replaces the whole list, so a reload never duplicates rows.
        adapter.setData(data);
    }
}
