/*
 * Collects a phone number and password, posts them as a JSON login request, and handles the reply
 * in the TAG_LOGIN subscriber. On code 200 it stores the returned cookie and pin, resumes push and
 * sets the pin as the push alias, then returns RESULT_OK to its caller. Code 329 opens
 * UnLockActivity under request code 111, and an OK result from that screen is passed back the same
 * way. Registering with the EventBus in onCreate is what lets the tagged reply reach
 * login(String); onDestroy unregisters it.
 */
package com.mivora.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.mivora.R;
import com.mivora.common.ApiConfig;
import com.mivora.common.CustomToast;
import com.mivora.common.ProgressDialog;
import com.mivora.tools.DataUtil;
import com.mivora.tools.LogUtil;
import com.mivora.tools.SharePTool;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Account and password inputs; the account is read again when building the request and the
     * unlock intent.
     */
    private EditText uName, pwd;
    private ProgressDialog progressDialog;
    /**
     * Pin from the latest 200 reply, used as the push alias; null until such a reply arrives.
     */
    private String alias;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        EventBus.getDefault().register(this);
        initView();
    }

    private void initView() {
        findViewById(R.id.id_action_layout).setBackgroundColor(getResources().getColor(R.color.colorMain));
        ImageView back = (ImageView) findViewById(R.id.id_back);
        TextView loginBtn = (TextView) findViewById(R.id.id_login_btn);
        TextView forgetBtn = (TextView) findViewById(R.id.id_forget_pwd_btn);
        TextView registBtn = (TextView) findViewById(R.id.id_regist_btn);
        uName = (EditText) findViewById(R.id.id_user_name);
        pwd = (EditText) findViewById(R.id.id_pass_word);
        // One dialog is reused for every attempt: shown in login() and dismissed on each reply
        // branch and in onDestroy.
        progressDialog = new ProgressDialog(this, "请稍后...");

        loginBtn.setOnClickListener(this);
        forgetBtn.setOnClickListener(this);
        registBtn.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    /**
     * Account is checked before password, so only one toast shows; on empty input no request is
     * sent and the dialog stays hidden.
     */
    private void login() {
        if (TextUtils.isEmpty(uName.getText().toString())) {
            CustomToast.showToast(LoginActivity.this, "请输入账号", 1500);
        } else if (TextUtils.isEmpty(pwd.getText().toString())) {
            CustomToast.showToast(LoginActivity.this, "请输入密码", 1500);
        } else {
            progressDialog.show();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("tel", uName.getText().toString());
                // The typed password is not sent: its bytes are Base64-encoded and the MD5 hex
                // digest of that is sent, the same transform Register2Activity uses, so both
                // screens yield the same value for one password.
                jsonObject.put("password", DigestUtils.md5Hex(Base64.encodeBase64(pwd.getText().toString().getBytes())));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The tag string must equal the @Subscriber tag on login(String) for the reply to be
            // handled there.
            DataUtil.getInstance().postData(LoginActivity.this, ApiConfig.LOGIN, jsonObject.toString(), "TAG_LOGIN");
        }
    }

    @Subscriber(tag = "TAG_LOGIN")
    public void login(String response) {
        LogUtil.d("TAG_LOGIN  ===> " + response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("code").equals("200")) {
                JSONObject object = jsonObject.getJSONObject("data");
                String cookie = object.getString("cookie");
                // Cookie and pin are stored before push is resumed and the alias is set.
                SharePTool.saveCookie(LoginActivity.this, cookie);
                alias = object.getString("pin");
                SharePTool.savePin(LoginActivity.this, alias);
                JPushInterface.resumePush(getApplicationContext());
                // 101 is the sequence number this alias request is tagged with.
                JPushInterface.setAlias(LoginActivity.this, 101, alias);

                if (null != progressDialog && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Only this path and the unlock return finish with RESULT_OK; the back button
                // finishes without setting a result.
                setResult(RESULT_OK, new Intent());
                finish();
            } else if (jsonObject.getString("code").equals("329")) {
                Intent intent = new Intent(LoginActivity.this, UnLockActivity.class);
                intent.putExtra("tel", uName.getText().toString());
                startActivityForResult(intent, 111);
                if (null != progressDialog && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } else {
                // Any other code shows the server's message; if that field is missing getString
                // throws, and the catch still dismisses the dialog.
                progressDialog.dismiss();
                CustomToast.showToast(LoginActivity.this, jsonObject.getString("message"), 1500);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Register finishes this screen after launching RegisterActivity, while forgot-password
        // keeps it on the back stack.
        switch (v.getId()) {
            case R.id.id_back:
                finish();
                break;
            case R.id.id_login_btn:
                login();
                break;
            case R.id.id_forget_pwd_btn:
                Intent intent = new Intent(LoginActivity.this, ForgetEditPwdActivity.class);
                intent.putExtra("title", "忘记密码");
                startActivity(intent);
                break;
            case R.id.id_regist_btn:
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled unlock, or any other request code, leaves the login screen open for another
        // try.
        if (requestCode == 111 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing before destruction keeps the dialog from staying attached to a window that is
        // going away.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
