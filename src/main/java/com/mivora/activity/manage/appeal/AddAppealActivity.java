/*
 * Collects an appeal title and body, checks them locally, and posts them as JSON to
 * ApiConfig.ADD_APPEAL through DataUtil. It then waits for the result on EventBus tags. The submit
 * button is disabled while the request is in flight and a progress dialog shows, and either result
 * handler re-enables the button through dismissProgress. On code "200" the activity returns
 * RESULT_OK to its caller and closes.
 */
package com.mivora.activity.manage.appeal;

import android.text.TextUtils;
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
import com.mivora.common.ProgressDialog;
import com.mivora.tools.DataUtil;
import com.mivora.tools.LogUtil;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

//添加申诉
public class AddAppealActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private EditText title, content;
    private TextView submit;
    private ProgressDialog progressDialog;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_add_appeal);
        // Registration must happen before submission so the subscriber methods below can receive
        // the response tags.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews() {
        back = (ImageView) findViewById(R.id.id_back);
        title = (EditText) findViewById(R.id.id_appeal_title);
        content = (EditText) findViewById(R.id.id_appeal_content);
        submit = (TextView) findViewById(R.id.id_submit);
        progressDialog = new ProgressDialog(this, "提交中...");
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvents() {
        back.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_back:
                finish();
                break;
            case R.id.id_submit:
                String t = title.getText().toString().trim();
                String c = content.getText().toString().trim();
                // Inputs are trimmed first, so a whitespace-only title or body counts as empty.
                // The title is checked before the body, so only one toast shows.
                if (TextUtils.isEmpty(t)) {
                    CustomToast.showToast(this, "请输入申诉标题", 1500);
                } else if (TextUtils.isEmpty(c)) {
                    CustomToast.showToast(this, "请输入申诉内容", 1500);
                } else {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("title", t);
                    jsonObject.put("content", c);
                    // Disabling submit blocks a second request until a result handler calls
                    // dismissProgress.
                    submit.setEnabled(false);
                    progressDialog.show();
                    // The last argument is the same tag that addAppeal subscribes to.
                    DataUtil.getInstance().postData(this, ApiConfig.ADD_APPEAL, jsonObject.toString(), "TAG_ADD_APPEAL");
                }
                break;
            default:
                break;
        }
    }

    @Subscriber(tag = "TAG_ADD_APPEAL")
    public void addAppeal(String response) {
        LogUtil.d("TAG_ADD_APPEAL ---> " + response);
        dismissProgress();
        JSONObject object = JSON.parseObject(response);
        // A null parse result, or any code other than "200", leaves the screen open with the
        // inputs intact for another try.
        if (object != null && "200".equals(object.getString("code"))) {
            CustomToast.showToast(this, "提交成功", 1500);
            setResult(RESULT_OK);
            finish();
        }
        //其它情况 DataUtil 已提示 message
    }

    @Subscriber(tag = "TAG_ADD_APPEAL_ERROR")
    public void addAppealError(String response) {
        dismissProgress();
        CustomToast.showToast(this, "提交失败，请检查网络", 1500);
    }

    private void dismissProgress() {
        // The button is re-enabled even when no dialog is showing, so both the success path and
        // the error path restore it.
        submit.setEnabled(true);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
