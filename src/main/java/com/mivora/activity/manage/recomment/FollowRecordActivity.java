/*
 * Shows one customer's follow-up records, selected by the "customerCode" extra, as a timeline.
 * initViews attaches FollowTimeLineAdapter to an empty list, and initData requests the records
 * with the code appended to the endpoint. followList handles the "TAG_FOLLOW_LIST" reply by
 * turning each agentFollowList entry into a map of time, followType and remark strings, reversing
 * the order and passing the list to the adapter.
 */
package com.mivora.activity.manage.recomment;

import android.view.View;
import android.widget.ImageView;

import com.mivora.R;
import com.mivora.adapter.FollowTimeLineAdapter;
import com.mivora.base.BaseActivity;
import com.mivora.common.ApiConfig;
import com.mivora.common.WrapContentLinearLayoutManager;
import com.mivora.tools.DataUtil;
import com.mivora.tools.LogUtil;
import com.freedom.yefeng.yfrecyclerview.YfListRecyclerView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 跟进记录
 */
public class FollowRecordActivity extends BaseActivity {

    private ImageView back;
    private YfListRecyclerView recyclerView;
    private FollowTimeLineAdapter adapter;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_follow_record);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.id_action_layout).setBackgroundColor(getResources().getColor(R.color.colorMain));
        back = (ImageView) findViewById(R.id.id_back);
        recyclerView = (YfListRecyclerView) findViewById(R.id.id_follow_record_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        // Starts empty, so nothing is listed until the tagged reply arrives.
        ArrayList<Map<String, String>> data = new ArrayList<>();
        adapter = new FollowTimeLineAdapter(data);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // The "customerCode" extra must be present, because concat with a null argument throws
        // NullPointerException.
        DataUtil.getInstance().getData(this, ApiConfig.FOLLOW_list.concat(getIntent().getStringExtra("customerCode")), "TAG_FOLLOW_LIST");
    }

    @Override
    protected void initEvents() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Subscriber(tag = "TAG_FOLLOW_LIST")
    public void followList(String response) {
        LogUtil.d("TAG_FOLLOW_LIST ==> " + response);
        try {
            Gson gson = new Gson();
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("code").equals("200")) {
                JSONObject data = jsonObject.getJSONObject("data");
                if (data.has("agentFollowList")) {
                    JSONArray pageData = data.getJSONArray("agentFollowList");
                    ArrayList<Map<String, String>> infoList = new ArrayList<>();
                    int j = pageData.length();
                    for (int i = 0; i < j; i++) {
                        HashMap<String, String> map = new HashMap<>();
                        JSONObject object = (JSONObject)pageData.get(i);
                        // createTime and followType are kept as whatever text their JSON values
                        // print as, while a missing remark makes getString throw and leaves the
                        // adapter unchanged.
                        map.put("time", String.valueOf(object.get("createTime")));
                        map.put("followType", object.get("followType").toString());
                        map.put("remark", object.getString("remark"));
                        infoList.add(map);
                    }
                    // The server's order is reversed rather than sorted by time; entries arriving
                    // as A, B, C are shown as C, B, A.
                    Collections.reverse(infoList);
                    // Each reply builds a new infoList instead of adding to an earlier one.
                    adapter.setData(infoList);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
