/*
 * Collects a new client's name, gender, phone and note, with the name and phone optionally filled
 * in from ContactsListActivity, and posts them as JSON to the ADD_CUSTOMER endpoint. The gender
 * segment control sets sex. onClick validates the fields, disables the submit button and shows a
 * progress dialog before calling submit(). The reply arrives on addCustomer, or on
 * addCustomerError, and both restore the button and hide the dialog. On code 200 the entered name
 * and phone go back to the caller as the activity result and the screen closes; any other code
 * shows the server's message and leaves the form open.
 */
package com.mivora.activity.manage.recomment;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivora.R;
import com.mivora.activity.common.ContactsListActivity;
import com.mivora.base.BaseActivity;
import com.mivora.common.ApiConfig;
import com.mivora.common.CustomToast;
import com.mivora.common.ProgressDialog;
import com.mivora.tools.DataUtil;
import com.mivora.tools.LogUtil;
import com.mivora.tools.RegexUtils;
import com.mivora.widget.SegmentControl.SegmentControl;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 类名称 : AddClientActivity
 * 功能描述 : 添加客户
 */

public class AddClientActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private TextView submit;
    private RelativeLayout addFromContacts;
    private SegmentControl segmentView;
    private EditText cName;
    private EditText cPhone;
    private EditText cNotes;
    /**
     * Gender value sent as "sex": 1 for segment index 0 and 0 for any other index; it starts at 1.
     */
    private int sex = 1;
    private ProgressDialog progressDialog;


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_add_client);
        // Registers on EventBus so the TAG_ADD_CUSTOMER and TAG_ADD_CUSTOMER_ERROR subscribers
        // receive replies.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.id_action_layout).setBackgroundColor(getResources().getColor(R.color.colorMain));
        back = (ImageView) findViewById(R.id.id_back);
        submit = (TextView) findViewById(R.id.id_submit);
        segmentView = (SegmentControl) findViewById(R.id.id_gender);
        addFromContacts = (RelativeLayout) findViewById(R.id.id_add_from_contacts);
        cName = (EditText) findViewById(R.id.id_custom_name);
        cPhone = (EditText) findViewById(R.id.id_custom_phone);
        cNotes = (EditText) findViewById(R.id.id_custom_notes);
        // A single dialog instance is created here, shown on each valid submit and dismissed by
        // the reply handlers or in onDestroy.
        progressDialog = new ProgressDialog(this , "请稍后");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvents() {
        back.setOnClickListener(this);
        submit.setOnClickListener(this);
        addFromContacts.setOnClickListener(this);

        segmentView.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
            @Override
            public void onSegmentControlClick(int index) {
                LogUtil.d("onSegmentControlClick ==> " +index);
                // Index 0 maps to sex 1; any other index, such as 1, maps to sex 0.
                if(index == 0) sex = 1;
                else sex = 0;
            }
        });
    }

    private void submit(){
        // Builds the request body from the current field text; values are sent as typed, after
        // onClick has checked them.
        JSONObject object = new JSONObject();
        try {
            object.put("name",cName.getText().toString());
            object.put("sex",sex);
            object.put("tel",cPhone.getText().toString());
            object.put("remark",cNotes.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The tag routes the server's reply to addCustomer below.
        DataUtil.getInstance().postData(this, ApiConfig.ADD_CUSTOMER,object.toString(),"TAG_ADD_CUSTOMER");
    }

    @Subscriber(tag = "TAG_ADD_CUSTOMER")
    void addCustomer(String response){
        // The button is re-enabled and the dialog hidden before parsing, so a malformed reply
        // still leaves the form usable.
        submit.setClickable(true);
        submit.setFocusable(true);
        if(progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        LogUtil.d("TAG_ADD_CUSTOMER == > " +response);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            // Only code "200" counts as success; the caller receives the name and phone exactly as
            // they were typed.
            if(jsonObject.getString("code").equals("200")){
                Intent intent = new Intent();
                intent.putExtra("name",cName.getText().toString());
                intent.putExtra("phone",cPhone.getText().toString());
                setResult(RESULT_OK,intent);
                finish();
            }else{
                // For other codes the server's "message" is shown and the form stays open, so the
                // user can correct it and submit again.
                CustomToast.showToast(this,jsonObject.getString("message"),1500);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Performs the same cleanup as addCustomer but reads nothing from the response.
     */
    @Subscriber(tag = "TAG_ADD_CUSTOMER_ERROR")
    void addCustomerError(String response){
        submit.setClickable(true);
        submit.setFocusable(true);
        if(progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.id_back:
                finish();
             break;
            case R.id.id_add_from_contacts:
                Intent fromContact = new Intent(this, ContactsListActivity.class);
                // Request code 119 is the value onActivityResult checks for the contact pick.
                startActivityForResult(fromContact,119);
            break;
            case R.id.id_submit:
                // Checks run in order: empty name, empty phone, then phone format. Only the first
                // failure is shown, and nothing is sent.
                if(cName.getText().toString().equals("")){
                    CustomToast.showToast(this,"请输入客户姓名",1500);
                }else if(cPhone.getText().toString().equals("")){
                    CustomToast.showToast(this,"请输入客户手机号",1500);
                }else if(!RegexUtils.isMobileExact(cPhone.getText().toString())){
                    CustomToast.showToast(this,"手机号格式错误",1500);
                }else{
                    // Disabling the button blocks a second submit while the request is pending;
                    // one of the two reply handlers turns it back on.
                    submit.setClickable(false);
                    submit.setFocusable(false);
                    progressDialog.show();
                    submit();
                }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The contact picker returns the phone under "tel", while this screen returns its own
        // result under "phone".
        if(requestCode == 119 && resultCode == RESULT_OK){
            cName.setText(data.getStringExtra("name"));
            cPhone.setText(data.getStringExtra("tel"));
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog that is still showing before the window goes away.
        if(progressDialog!= null && progressDialog.isShowing()) progressDialog.dismiss();
        super.onDestroy();
    }
}
