/*
 * Lets the user either apply to sign with an agency by entering a registration code, or apply to
 * end the current agency relationship. The screen is built through BaseActivity's setContentView,
 * initViews, initData and initEvents overrides. initData chooses the mode from the cNmae and
 * resignState intent extras and sets the button label. onClick then reads that label to decide
 * which request to send. Both requests reply on the TAG_RESIGN_CONTRACT EventBus tag, and a "200"
 * reply returns RESULT_OK and closes the screen.
 */
package com.mivora.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivora.R;
import com.mivora.base.BaseActivity;
import com.mivora.common.ApiConfig;
import com.mivora.common.CustomToast;
import com.mivora.common.RemoveRelationDialog;
import com.mivora.tools.DataUtil;
import com.mivora.tools.LogUtil;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 解除签约
 */
public class RemoveRelationActivity extends BaseActivity implements View.OnClickListener{
    private ImageView back;
    private TextView companyName,removeBtn;
    private EditText  code;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_remove_relation);
        // Registers here so the TAG_RESIGN_CONTRACT reply reaches resgion.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.id_action_layout).setBackgroundColor(getResources().getColor(R.color.colorMain));
        back = (ImageView)findViewById(R.id.id_back);
        companyName = (TextView)findViewById(R.id.id_company_name);
        code = (EditText)findViewById(R.id.id_input_code);
        removeBtn = (TextView)findViewById(R.id.id_remove_btn);
    }

    @Override
    protected void initData() {
        String name = getIntent().getStringExtra("cNmae");
        String state = getIntent().getStringExtra("resignState");
        // A non-empty agency name means a relationship exists: the name is shown, the code input
        // is hidden, and resignState sets the button state.
        if (!name.isEmpty()&&!name.equals("")){
            companyName.setVisibility(View.VISIBLE);
            code.setVisibility(View.GONE);
            companyName.setText(name);
            // resignState is parsed as a double and truncated, so "0.0" becomes case 0. Only 0
            // shows the under-review label and a gray, unclickable button; every other value,
            // including 1, 2 and 100, shows the apply-to-terminate button.
            switch ((int)Double.parseDouble(state)){
                case 0:
                    removeBtn.setText("审核中");
                    removeBtn.setClickable(false);
                    removeBtn.setBackgroundResource(R.drawable.bg_btn_gray);
                    break;
                case 1:
                    removeBtn.setText("申请解约");
                    removeBtn.setClickable(true);
                    removeBtn.setBackgroundResource(R.drawable.bg_btn);
                    break;
                case 2:
                    removeBtn.setText("申请解约");
                    removeBtn.setClickable(true);
                    removeBtn.setBackgroundResource(R.drawable.bg_btn);
                    break;
                case 100:
                    removeBtn.setText("申请解约");
                    removeBtn.setClickable(true);
                    removeBtn.setBackgroundResource(R.drawable.bg_btn);
                    break;
                default:
                    removeBtn.setText("申请解约");
                    removeBtn.setClickable(true);
                    removeBtn.setBackgroundResource(R.drawable.bg_btn);
                    break;
            }
        }else {
            // With no agency name, the code input is shown and the button becomes the
            // apply-to-sign action.
            companyName.setVisibility(View.GONE);
            code.setVisibility(View.VISIBLE);
            removeBtn.setText("申请签约");
        }
    }

    @Override
    protected void initEvents() {
        back.setOnClickListener(this);
        removeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_back:
                finish();
                break;
            case R.id.id_remove_btn:
                JSONObject jsonObject = new JSONObject();
                // The label chooses the action, so these strings must match the ones set in
                // initData exactly; the under-review label matches neither, so no request is sent.
                if (removeBtn.getText().toString().equals("申请签约")){
                    // The code is sent as typed, including empty, in {"registerCode": ...}.
                    jsonObject.put("registerCode",code.getText().toString());
                    LogUtil.d(jsonObject.toString());
                    DataUtil.getInstance().postData(this, ApiConfig.RESIGN_CONTRACT,jsonObject.toString(),"TAG_RESIGN_CONTRACT");
                }else if (removeBtn.getText().toString().equals("申请解约")){
                    // Ending the relationship needs confirmation first; on confirm, an empty JSON
                    // object is posted to a different endpoint constant that uses the same reply
                    // tag.
                    RemoveRelationDialog dialog = new RemoveRelationDialog(this);
                    dialog.show();
                    dialog.setConfirmListener(new RemoveRelationDialog.OnConfirmListener() {
                        @Override
                        public void confirm() {
                            JSONObject jsonObject = new JSONObject();
                            DataUtil.getInstance().postData(RemoveRelationActivity.this, ApiConfig.RESGION_CONTRACT,jsonObject.toString(),"TAG_RESIGN_CONTRACT");
                        }
                    });
                }
                break;
        }
    }

    @Subscriber(tag = "TAG_RESIGN_CONTRACT")
    public void resgion(String response){
        LogUtil.d("TAG_RESIGN_CONTRACT === > " + response);
        com.alibaba.fastjson.JSONObject object = JSON.parseObject(response);
        String msg = "申请成功";
        if (!object.getString("code").equals("200"))
            msg = object.getString("message");
        CustomToast.showToast(this, msg,1500);
        if (!object.getString("code").equals("200"))
            return;
        Intent intent = new Intent();
        setResult(RESULT_OK,intent);
        finish();
    }
}
