/*
 * Shows a newest-first timeline of state entries for one record, using the "code" extra to build
 * the request and showing the "name" extra as the header. The overridden hooks set the layout and
 * register with EventBus, bind an adapter over dataList, request the data and wire the back
 * button. dynamic handles the "TAG_CUSTOMER_DINAMIC" reply by turning each dynamicLogList entry
 * into a map of time and state strings, sorting them and passing them to the adapter.
 */
package com.mivora.activity.manage.recomment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivora.R;
import com.mivora.adapter.DinamicTimeLineAdapter;
import com.mivora.base.BaseActivity;
import com.mivora.common.ApiConfig;
import com.mivora.common.CustomToast;
import com.mivora.common.WrapContentLinearLayoutManager;
import com.mivora.tools.DataUtil;
import com.mivora.tools.LogUtil;
import com.freedom.yefeng.yfrecyclerview.YfListRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 轨迹列表
 */
public class DynamicDetailActivity extends BaseActivity {

    private ImageView back;
    private TextView houseNmae;
    private YfListRecyclerView recyclerView;
    private DinamicTimeLineAdapter adapter;
    private String dynamicCode;
    /**
     * Shared with the adapter from construction. Each entry maps "time" to createTime and "state"
     * to the integer state, both as decimal strings, and replies are appended to what the list
     * already holds.
     */
    ArrayList<Map<String, String>> dataList;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_dynamic_detail);
        EventBus.getDefault().register(this);

    }

    @Override
    protected void initViews() {
        findViewById(R.id.id_action_layout).setBackgroundColor(getResources().getColor(R.color.colorMain));
        back = (ImageView) findViewById(R.id.id_back);
        houseNmae = (TextView) findViewById(R.id.id_project_name);
        recyclerView = (YfListRecyclerView) findViewById(R.id.id_dinamic_timeline);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        dataList = new ArrayList<>();
        adapter = new DinamicTimeLineAdapter(dataList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {

        houseNmae.setText(getIntent().getStringExtra("name"));
        dynamicCode = getIntent().getStringExtra("code");

        // The "code" extra must be present, since concat with a null argument throws
        // NullPointerException; the tag matches the @Subscriber on dynamic.
        DataUtil.getInstance().getData(this, ApiConfig.CUSTOMER_DINAMIC.concat(dynamicCode), "TAG_CUSTOMER_DINAMIC");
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

    @Subscriber(tag = "TAG_CUSTOMER_DINAMIC")
    public void dynamic(String response) {
        LogUtil.d("TAG_CUSTOMER_DINAMIC === > " + response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("code").equals("200")) {
                JSONArray dataArray = jsonObject.getJSONObject("data").getJSONArray("dynamicLogList");
                int j = dataArray.length();
                for (int i = 0; i < j; i++) {
                    Map<String, String> map = new HashMap<>();
                    JSONObject object = (JSONObject) dataArray.get(i);
                    map.put("time", String.valueOf(object.getLong("createTime")));
                    map.put("state", String.valueOf(object.getInt("state")));
                    dataList.add(map);
                }
                Collections.sort(dataList, new Comparator<Map<String, String>>() {
                    @Override
                    public int compare(Map<String, String> lhs, Map<String, String> rhs) {
                        // Compares the time strings with rhs first, giving descending order. For
                        // timestamps with equal digit counts, such as 13-digit millisecond values,
                        // this matches numeric order, so the newest entry comes first.
                        return rhs.get("time").toString().compareTo(lhs.get("time").toString());
                    }
                });
                adapter.setData(dataList);
            } else {
                // A reply other than "200" shows the raw code string for 1.5 seconds.
                CustomToast.showToast(this, jsonObject.getString("code"), 1500);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
