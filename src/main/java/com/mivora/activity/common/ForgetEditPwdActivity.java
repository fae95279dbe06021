/*
 * Resets or changes the account password. The user requests an SMS code for a phone number, then
 * enters that code with a new password. The form is posted to one of two endpoints, chosen by the
 * "title" extra. Requests go through DataUtil, and replies come back through EventBus tagged
 * "TAG_CAPTCHA_FORGET" or "TAG_UPDATE_PWD"; each reply is checked for code "200" and otherwise
 * shows the server's message. A 60-second CountDownTimer drives the code button's label, and that
 * label also decides whether a new code request is allowed.
 */
package com.mivora.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivora.R;
import com.mivora.common.ApiConfig;
import com.mivora.common.CustomToast;
import com.mivora.tools.DataUtil;
import com.mivora.tools.LogUtil;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ForgetEditPwdActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText uName, captcha, pwd, confirmPwd;
    private TextView getCaptcha;

    /**
     * Runs for 60 seconds in one-second ticks. onTick shows the remaining whole seconds (42 at
     * 42000 ms left), and onFinish restores the "获取验证码" label.
     */
    private CountDownTimer cdt;
    /**
     * The screen title from the caller; submit compares it with "忘记密码" to choose between the
     * forget and update endpoints.
     */
    private String titleStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        EventBus.getDefault().register(this);

        initView();
    }

    private void initView() {
        findViewById(R.id.id_action_layout).setBackgroundColor(getResources().getColor(R.color.colorMain));
        TextView title = (TextView) findViewById(R.id.id_title);
        titleStr = getIntent().getStringExtra("title");
        title.setText(titleStr);
        ImageView back = (ImageView) findViewById(R.id.id_back);
        uName = (EditText) findViewById(R.id.id_user_name);
        captcha = (EditText) findViewById(R.id.id_captcha);
        getCaptcha = (TextView) findViewById(R.id.id_get_captcha);
        getCaptcha.setBackgroundColor(getResources().getColor(R.color.colorMain));
        pwd = (EditText) findViewById(R.id.id_pwd);
        confirmPwd = (EditText) findViewById(R.id.id_confirm_pwd);
        TextView submit = (TextView) findViewById(R.id.id_submit_btn);

        /**
         * 倒计时重新获取验证码
         */
        cdt = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Clicks are disabled on every tick so the button stays inert while counting down.
                getCaptcha.setClickable(false);
                getCaptcha.setText(millisUntilFinished / 1000 + "S后重新获取");
            }

            public void onFinish() {
                // Restoring the exact "获取验证码" text allows requests again, because onClick compares
                // the label against it.
                getCaptcha.setClickable(true);
                getCaptcha.setText("获取验证码");
            }
        };

        back.setOnClickListener(this);
        getCaptcha.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_back:
                finish();
                break;
            case R.id.id_get_captcha:
                // The phone number must be non-empty and exactly 11 characters long; its
                // characters are not otherwise checked.
                if (TextUtils.isEmpty(uName.getText().toString())) {
                    CustomToast.showToast(this, "请输入手机号", 1500);
                } else if (uName.getText().toString().length() != 11) {
                    CustomToast.showToast(this, "手机号格式错误", 1500);
                } else {
                    // Any label other than "获取验证码" means a countdown is running, so taps during it
                    // send nothing.
                    if (getCaptcha.getText().toString().equals("获取验证码")) {
                        // The timer starts before the request, so the button locks even if the
                        // reply reports an error.
                        cdt.start();
                        // The phone number is appended directly to the captcha URL.
                        String url = ApiConfig.CAPTCHA_FORGET.concat(uName.getText().toString());
                        DataUtil.getInstance().getData(this, url, "TAG_CAPTCHA_FORGET");
                    }
                }
                break;
            case R.id.id_submit_btn:
                submit();
                break;
        }
    }

    private void submit() {

        // Checks run in order and stop at the first failure, each with its own toast.
        if (TextUtils.isEmpty(uName.getText().toString())) {
            CustomToast.showToast(this, "请输入手机号", 1500);
        } else if (TextUtils.isEmpty(captcha.getText().toString())) {
            CustomToast.showToast(this, "请输入验证码", 1500);
        } else if (TextUtils.isEmpty(pwd.getText().toString())) {
            CustomToast.showToast(this, "请输入密码", 1500);
        } else if (pwd.getText().toString().length() < 5 || pwd.getText().toString().length() > 16) {
            CustomToast.showToast(this, "密码位数错误", 1500);
        } else if (!pwd.getText().toString().equals(confirmPwd.getText().toString())) {
            CustomToast.showToast(this, "两次输入密码不一致", 1500);
        } else {
            // Reaching this branch means the password is 5 to 16 characters long and matches the
            // confirmation.
            JSONObject jsonObject = new JSONObject();
            // The password is sent as the MD5 hex of its Base64 form: the string's default-charset
            // bytes are Base64-encoded, then hashed into 32 hex characters.
            jsonObject.put("password", DigestUtils.md5Hex(Base64.encodeBase64(pwd.getText().toString().getBytes())));
            jsonObject.put("validCode", captcha.getText().toString());
            // Only the forget flow sends "tel"; the update flow posts just the password and the
            // code.
            if (titleStr.equals("忘记密码")) {
                jsonObject.put("tel", uName.getText().toString());
                // Both endpoints reply under the same tag, so update handles the reply from either
                // one.
                DataUtil.getInstance().postData(this, ApiConfig.FORGET_PWD, jsonObject.toString(), "TAG_UPDATE_PWD");
            } else {
                DataUtil.getInstance().postData(this, ApiConfig.UPDATE_PWD, jsonObject.toString(), "TAG_UPDATE_PWD");
            }
        }
    }

    @Subscriber(tag = "TAG_CAPTCHA_FORGET")
    private void Captcha(String response) {
        LogUtil.d("TAG_CAPTCHA" + " ===> " + response);
        JSONObject jsonObject = JSON.parseObject(response);
        // Only code "200" counts as sent. Otherwise the server's message is shown while the
        // countdown keeps running.
        if (jsonObject.getString("code").equals("200")) {
            CustomToast.showToast(this, "短信已发送至" + "\n" + uName.getText().toString(), 1500);
        } else {
            CustomToast.showToast(this, jsonObject.getString("message"), 1500);
        }
    }

    @Subscriber(tag = "TAG_UPDATE_PWD")
    public void update(String response) {
        LogUtil.d("TAG_UPDATE_PWD" + " ===> " + response);
        JSONObject jsonObject = JSON.parseObject(response);
        if (jsonObject.getString("code").equals("200")) {
            CustomToast.showToast(this, "密码修改成功", 1500);
            // The returned intent is empty, so the caller learns only that the change succeeded.
            setResult(RESULT_OK, new Intent());
            finish();
        } else {
            CustomToast.showToast(this, jsonObject.getString("message"), 1500);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
