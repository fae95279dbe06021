/*
 * Shows one customer, identified by the "customerCode" intent extra, with name, phone and note
 * fields and a list of that customer's dynamics. initData requests the detail. detail() fills the
 * fields from "customerShow" and the list from "customerDynamicList", and each is handled only
 * when present. The edit button toggles isEnabled: the first press unlocks the fields, and the
 * next press checks the phone, posts the changes through save() and locks the fields again. Other
 * buttons open the follow-up screen, the follow record list or a dynamic's detail, passing
 * customerCode or the row's codes as extras.
 */
package com.mivora.activity.manage.recomment;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivora.R;
import com.mivora.adapter.CustomDynamicAdapter;
import com.mivora.base.BaseActivity;
import com.mivora.common.ApiConfig;
import com.mivora.common.CustomToast;
import com.mivora.common.WrapContentLinearLayoutManager;
import com.mivora.tools.DataUtil;
import com.mivora.tools.LogUtil;
import com.mivora.tools.RegexUtils;
import com.freedom.yefeng.yfrecyclerview.YfListInterface;
import com.freedom.yefeng.yfrecyclerview.YfListRecyclerView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 类名称 : ClientDetalActivity
 */

public class ClientDetalActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private TextView editBtn;
    private TextView followBtn;
    private RelativeLayout followRecord;
    private EditText customName;
    private EditText customPhone;
    private EditText notesContent;
    private YfListRecyclerView recyclerView;
    private CustomDynamicAdapter adapter;
    /**
     * Identifies the customer for the detail request, the update body and both follow screens.
     */
    private String customerCode = "";
    /**
     * Edit mode flag: false keeps the three fields read-only with the button reading "编辑", and
     * true unlocks them with the button reading "保存".
     */
    private boolean isEnabled = false;



    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_client_detal);
        EventBus.getDefault().register(this);
        // The code is read here, next to the layout setup; initData, save and the follow buttons
        // all use it.
        customerCode = getIntent().getStringExtra("customerCode");
    }

    @Override
    protected void initViews() {
        findViewById(R.id.id_action_layout).setBackgroundColor(getResources().getColor(R.color.colorMain));
        back = (ImageView) findViewById(R.id.id_back);
        editBtn = (TextView) findViewById(R.id.id_edit);

        customName = (EditText) findViewById(R.id.id_customer_name);
        customPhone = (EditText) findViewById(R.id.id_customer_phone);
        notesContent = (EditText) findViewById(R.id.id_notes_content);
        // The fields start locked because isEnabled starts false.
        customName.setEnabled(isEnabled);
        customPhone.setEnabled(isEnabled);
        notesContent.setEnabled(isEnabled);

        followRecord = (RelativeLayout) findViewById(R.id.id_follow_record);
        followBtn = (TextView) findViewById(R.id.id_follow);

        recyclerView = (YfListRecyclerView) findViewById(R.id.id_customer_dynamic);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        // Rows are string maps holding dynamicCode, houseName and state, as built in detail().
        ArrayList<Map<String,String>> data = new ArrayList<>();
        adapter = new CustomDynamicAdapter(data);
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void initData() {
        // The code is appended directly to CUSTOMER_DETAIL, so a code "C01" gives CUSTOMER_DETAIL
        // followed by "C01".
        DataUtil.getInstance().getData(this,ApiConfig.CUSTOMER_DETAIL.concat(customerCode),"TAG_CUSTOMER_DATAIL");

    }

    @Subscriber(tag = "TAG_CUSTOMER_DATAIL")
    public void detail(String response){
        LogUtil.d("TAG_CUSTOMER_DATAIL == > " +response);
        Gson gson = new Gson();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            if(jsonObject.getString("code").equals("200")){
                JSONObject data = jsonObject.getJSONObject("data");
                if(data.has("customerShow")){
                    JSONObject customer = data.getJSONObject("customerShow");
                    // The customer object is re-parsed with fastjson into a map for setData; a
                    // null parse result leaves the fields unchanged.
                    Map<String,Object> cInfo = (Map<String, Object>) JSON.parse(customer.toString());
                    if(cInfo != null) setData(cInfo);
                }
                if(data.has("customerDynamicList")){
                    JSONArray cData = data.getJSONArray("customerDynamicList");
                    ArrayList<Map<String,String>> dateList = new ArrayList<>();
                    // Each entry is copied into a string map, and the integer state is turned into
                    // text, so 3 becomes "3". A missing key or a non-integer state throws
                    // JSONException, which is caught below, and the list is not updated.
                    int j = cData.length();
                    for(int i = 0 ; i < j ; i++){
                        Map<String,String> map = new HashMap<>();
                        map.put("dynamicCode",((JSONObject)cData.get(i)).getString("dynamicCode"));
                        map.put("houseName",((JSONObject)cData.get(i)).getString("houseName"));
                        map.put("state",String.valueOf(((JSONObject)cData.get(i)).getInt("state")));
                        dateList.add(map);
                    }
                    adapter.setData(dateList);
                }
            }else{
                // A non-200 code shows the server's message and leaves the fields and the list as
                // they were.
                CustomToast.showToast(this,jsonObject.getString("message"),1500);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setData(Map<String,Object> data){
        // "name" and "tel" must be present; "remark" is applied only when it is not null,
        // otherwise the note keeps its current text.
        customName.setText(data.get("name").toString());
        customPhone.setText(data.get("tel").toString());
        if(data.get("remark") != null) notesContent.setText(data.get("remark").toString());
    }

    @Override
    protected void initEvents() {
        back.setOnClickListener(this);
        followBtn.setOnClickListener(this);
        followRecord.setOnClickListener(this);
        editBtn.setOnClickListener(this);

        adapter.setOnItemClickListener(new YfListInterface.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object o) {
                // The row's dynamicCode and houseName are passed on as the "code" and "name"
                // extras.
                Map<String,String> dynamic = (Map<String, String>) o;
                Intent fIntent = new Intent(ClientDetalActivity.this,DynamicDetailActivity.class);
                fIntent.putExtra("code",dynamic.get("dynamicCode"));
                fIntent.putExtra("name",dynamic.get("houseName"));
                startActivity(fIntent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.id_back:
                this.finish();
            break;
            case R.id.id_edit:
                // Trace: when not editing, a press sets isEnabled true and shows "保存". When
                // editing with a valid phone, a press saves, sets isEnabled false and shows "编辑".
                // When editing with an invalid phone, a press shows the toast and stays in edit
                // mode.
                if(isEnabled){
                    if(RegexUtils.isMobileExact(customPhone.getText().toString())){
                        save();
                        isEnabled = false;
                        editBtn.setText("编辑");
                    }else{
                        CustomToast.showToast(this,"手机号格式错误",1500);
                    }
                }else{
                    isEnabled = true;
                    editBtn.setText("保存");
                }
                // This runs after every branch, so an invalid phone keeps the fields editable and
                // a successful save locks them.
                customName.setEnabled(isEnabled);
                customPhone.setEnabled(isEnabled);
                notesContent.setEnabled(isEnabled);
            break;
            case R.id.id_follow:
                Intent fIntent = new Intent(this,FollowActivity.class);
                fIntent.putExtra("customerCode",customerCode);
                // Passes the current field text, including any edits that have not been saved.
                fIntent.putExtra("cName",customName.getText().toString());
                fIntent.putExtra("cTel",customPhone.getText().toString());
                startActivity(fIntent);
            break;
            case R.id.id_follow_record:
                Intent intent = new Intent(this,FollowRecordActivity.class);
                intent.putExtra("customerCode",customerCode);
                startActivity(intent);
            break;
        }
    }

    private void save(){
        // The body carries customerCode to pick the record, plus all three fields as currently
        // shown.
        JSONObject json = new JSONObject();
        try {
            json.put("customerCode",customerCode);
            json.put("name",customName.getText().toString());
            json.put("tel",customPhone.getText().toString());
            json.put("remark",notesContent.getText().toString());
            // The tag routes the reply to update(). The fields are already locked by then,
            // whatever the result.
            DataUtil.getInstance().postData(this, ApiConfig.UPDATE_CUSTOMER,json.toString(),"TAG_UPDATE_CUSTOMER");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Subscriber(tag = "TAG_UPDATE_CUSTOMER")
    public void update(String response){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            // A successful update shows nothing; only a non-200 code shows the server's message.
            if(!jsonObject.getString("code").equals("200")){
                CustomToast.showToast(this,jsonObject.getString("message"),1500);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
