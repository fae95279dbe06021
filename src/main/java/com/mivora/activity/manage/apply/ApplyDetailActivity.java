/*
 * Shows one recommendation application: the customer, the project, its current state and a
 * timeline of state changes, newest first. The dynamicCode extra read in setContentView keys the
 * detail request made in initData under the tag TAG_APPLY_DETAIL. detail is subscribed to that
 * tag. It fills the header views from customerDynamic and hands the sorted timeline rows to
 * ApplyTimeLineAdapter. onClick handles the back and share buttons.
 */
package com.mivora.activity.manage.apply;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivora.R;
import com.mivora.adapter.ApplyTimeLineAdapter;
import com.mivora.base.BaseActivity;
import com.mivora.common.ApiConfig;
import com.mivora.common.LeftLineDecoration;
import com.mivora.common.ShareDialog;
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

/*
 * 申请详情页
 */
public class ApplyDetailActivity extends BaseActivity implements View.OnClickListener{
    private ImageView back,share;
    private ApplyTimeLineAdapter adapter;
    private YfListRecyclerView recyclerView;
    /**
     * Read from the starting Intent in setContentView, so it is already set when initData puts it
     * in the URL.
     */
    private String dynamicCode;
    private TextView reApply,cName,cPhone,pName,state;


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_apply_detail);
        // Registering is what lets detail receive replies posted under TAG_APPLY_DETAIL.
        EventBus.getDefault().register(this);
        dynamicCode = getIntent().getStringExtra("dynamicCode");
    }

    @Override
    protected void initViews() {
        findViewById(R.id.id_action_layout).setBackgroundColor(getResources().getColor(R.color.colorMain));
        back = ((ImageView) findViewById(R.id.id_back));
        share = ((ImageView) findViewById(R.id.id_share));
        reApply = ((TextView) findViewById(R.id.id_re_apply));

        //申请客户信息
        cName = ((TextView) findViewById(R.id.id_c_name));
        cPhone = ((TextView) findViewById(R.id.id_c_phone));
        pName = ((TextView) findViewById(R.id.id_project_name));
        state = ((TextView) findViewById(R.id.id_apply_state));

        recyclerView = ((YfListRecyclerView) findViewById(R.id.id_apply_timeline));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        recyclerView.addItemDecoration(new LeftLineDecoration(this));
        ArrayList<Map<String, String>> data = new ArrayList<>();
        adapter = new ApplyTimeLineAdapter(data);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // The dynamicCode extra is appended to the endpoint; without it concat receives null and
        // throws.
        DataUtil.getInstance().getData(this, ApiConfig.RECOMMEND_DETAIL.concat(dynamicCode),"TAG_APPLY_DETAIL");
    }

    //获取数据
    @Subscriber(tag = "TAG_APPLY_DETAIL")
    public void detail(String response){
        LogUtil.d("TAG_APPLY_DETAIL === > " +response);
        // Rows are collected here and handed to the adapter only when the code is "200"; any other
        // code leaves the screen as it is and shows no message.
        ArrayList<Map<String, String>> dataList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("code").equals("200")){
                JSONObject data = jsonObject.getJSONObject("data");
                //顾客信息
                JSONObject cInfo = data.getJSONObject("customerDynamic");
                cName.setText(cInfo.getString("customerName"));
                cPhone.setText(cInfo.get("customerTel").toString());
                pName.setText(cInfo.getString("houseName"));
                // The raw state code is turned into display text by RecommendState.getStateStr.
                state.setText(RecommendState.getStateStr(cInfo.get("state").toString()));
                //list
                JSONArray dList = data.getJSONArray("list");
                for (int i=0,j = dList.length();i<j;i++){
                    JSONObject object = (JSONObject) dList.get(i);
                    Map<String,String> map = new HashMap<>();
                    map.put("time",object.get("createTime").toString());
                    //这里的resourceState是状态
                    map.put("state",RecommendState.getStateStr(object.getString("resourceState").toString()));
                    map.put("resourceState",object.get("resourceState").toString());
                    map.put("remark",object.get("remark").toString());
                    dataList.add(map);
                }
                //排序，最新的在最上面
                Collections.sort(dataList, new Comparator<Map<String, String>>() {
                    @Override
                    public int compare(Map<String, String> lhs, Map<String, String> rhs) {
                        // Comparing rhs with lhs reverses string order: with times "1600" and
                        // "1500", "1600".compareTo("1500") is positive, so "1600" comes first.
                        // String order matches time order only when both values have the same
                        // format and length; "900" would sort above "1000".
                        return rhs.get("time").toString().compareTo(lhs.get("time").toString());
                    }
                });
                // setData replaces the whole timeline on each successful reply.
                adapter.setData(dataList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void initEvents() {
        back.setOnClickListener(this);
        share.setOnClickListener(this);
        reApply.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_back:
                finish();
                break;

            case R.id.id_re_apply:
                break;

            case R.id.id_share:
                ShareDialog dialog = new ShareDialog(this,"","","","","");
                dialog.show();
                break;
            default:break;
        }
    }
}
