/*
 * Shows the detail of one recommendation: the header fields come from the launching Intent's
 * extras, and the status timeline is fetched from the server. DataUtil sends the request, and the
 * reply comes back as an EventBus post tagged "TAG_RECOMMEND_DETAIL", which detail() receives.
 * setContentView both registers the subscriber and reads dynamicCode, so it must run before
 * initData sends the request.
 */
package com.mivora.activity.manage.recomment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivora.R;
import com.mivora.adapter.RecommendTimeLineAdapter;
import com.mivora.base.BaseActivity;
import com.mivora.common.ApiConfig;
import com.mivora.common.WrapContentLinearLayoutManager;
import com.mivora.tools.DataUtil;
import com.mivora.tools.LogUtil;
import com.mivora.tools.RecommendState;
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

public class RecommentDetailActivity extends BaseActivity implements View.OnClickListener{

    private ImageView back;
    private TextView uName;
    private TextView tel;
    private TextView hName;
    private TextView state;
    private YfListRecyclerView recyclerView;
    private ArrayList<Map<String,String>> dataList;
    private RecommendTimeLineAdapter adapter;
    private String dynamicCode;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_recomment_detail);
        // Registration must come before the request in initData, or the tagged reply would reach
        // no subscriber.
        EventBus.getDefault().register(this);
        // The caller must supply this extra, because initData passes it to String.concat, which
        // throws NullPointerException on null.
        dynamicCode = getIntent().getStringExtra("dynamicCode");
    }

    @Override
    protected void initViews() {
        findViewById(R.id.id_action_layout).setBackgroundColor(getResources().getColor(R.color.colorMain));
        back = (ImageView)findViewById(R.id.id_back);
        uName = (TextView)findViewById(R.id.id_u_name);
        tel = (TextView)findViewById(R.id.id_customer_phone);
        hName = (TextView)findViewById(R.id.id_project_name);
        state = (TextView)findViewById(R.id.id_apply_state);
        // The state label is copied from the history row that opened this screen, not taken from
        // the timeline response.
        if(getIntent().hasExtra("state")){
            state.setText(getIntent().getStringExtra("state"));
        }
        recyclerView = (YfListRecyclerView)findViewById(R.id.id_recomment_timeline);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        dataList = new ArrayList<>();
        // The adapter is built on the same list that detail() appends to and sorts.
        adapter = new RecommendTimeLineAdapter(dataList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        uName.setText(getIntent().hasExtra("uname")?getIntent().getStringExtra("uname"):"");
        tel.setText(getIntent().hasExtra("tel")?getIntent().getStringExtra("tel"):"");
        hName.setText(getIntent().hasExtra("hname")?getIntent().getStringExtra("hname"):"");
        // The reply is posted under this tag and handled by detail().
        DataUtil.getInstance().getData(this, ApiConfig.RECOMMEND_DETAIL.concat(dynamicCode), "TAG_RECOMMEND_DETAIL");

    }

    @Override
    protected void initEvents() {
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_back :
                finish();
                break;
        }
    }

    // Timeline entries, newest first
    @Subscriber(tag = "TAG_RECOMMEND_DETAIL")
    public void detail(String response){
        LogUtil.d("TAG_RECOMMEND_DETAIL === > "+response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Only code "200" adds rows; other codes and malformed JSON leave the timeline
            // unchanged.
            if(jsonObject.getString("code").equals("200")){
                JSONArray dList = jsonObject.getJSONObject("data").getJSONArray("list");
                int j = dList.length();
                for (int i = 0; i < j; i++) {
                    JSONObject object = (JSONObject)dList.get(i);
                    Map<String,String> map = new HashMap<>();
                    map.put("time",object.get("createTime").toString());
                    // The numeric resourceState is turned into display text by RecommendState
                    // before it is stored.
                    map.put("state", RecommendState.getStateStr(object.get("resourceState").toString()));
                    dataList.add(map);
                }
                // The comparator compares map2 to map1, so createTime strings sort in descending
                // text order; for example, "10:05" sorts before "09:30". This matches newest-first
                // only while every time string has the same fixed-width layout.
                Collections.sort(dataList, new Comparator<Map<String, String>>() {
                    public int compare(Map<String, String> map1, Map<String, String> map2) {
                        return map2.get("time").toString().compareTo(map1.get("time").toString());
                    }
                });
                adapter.setData(dataList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
