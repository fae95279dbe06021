/*
 * Lets a signed-in user change the account phone number: the user enters an 11-character number,
 * asks for an SMS code, then submits the number and code together. Requests go out through
 * DataUtil with a string tag, and replies come back as EventBus events with the same tag to the
 * two @Subscriber methods. That is why the activity registers in onCreate and unregisters in
 * onDestroy. A 60-second CountDownTimer locks the code button between requests, and the button's
 * label doubles as the state that onClick checks. A successful change returns RESULT_OK to the
 * caller and closes the screen.
 */
package com.mivora.activity.mine;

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

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class EditPhoneActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText phoneNo,captcha;
    private TextView getCaptcha;
    /**
     * Created once in initView and restarted on each accepted code request; it only changes
     * getCaptcha's clickability and label.
     */
    private CountDownTimer cdt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_phone);
        // Registered before any request can be sent, so both tagged replies reach this instance.
        EventBus.getDefault().register(this);
        initView();
    }

    private void initView() {
        findViewById(R.id.id_action_layout).setBackgroundColor(getResources().getColor(R.color.colorMain));
        ImageView back = (ImageView)findViewById(R.id.id_back);
        phoneNo = (EditText)findViewById(R.id.phone_no);
        captcha = (EditText)findViewById(R.id.id_captcha);
        getCaptcha = (TextView)findViewById(R.id.id_get_captcha);
        getCaptcha.setBackgroundColor(getResources().getColor(R.color.colorMain));
        TextView submit = (TextView)findViewById(R.id.id_submit_btn);
        // Counts down 60 s in 1 s steps; for example, with 42,300 ms left, 42300 / 1000 = 42 and
        // the button reads "42S后重新获取", because integer division drops the remainder.
        cdt = new CountDownTimer(60000L, 1000L) {

            @Override
            public void onTick(long millisUntilFinished) {
                getCaptcha.setClickable(false);
                getCaptcha.setText(millisUntilFinished / 1000L + "S后重新获取");
            }

            @Override
            public void onFinish() {
                getCaptcha.setClickable(true);
                // The idle label must match the string onClick compares against, or no new code
                // request could start.
                getCaptcha.setText("获取验证码");
            }
        };
        back.setOnClickListener(this);
        getCaptcha.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_back:
                finish();
                break;
            case R.id.id_get_captcha:
                // Checks run in order: empty first, then a length of exactly 11; the characters
                // themselves are not checked.
                if (TextUtils.isEmpty(phoneNo.getText().toString())) {
                    CustomToast.showToast(this, "请输入手机号", 1500);
                } else {
                    if (phoneNo.getText().toString().length() != 11) {
                        CustomToast.showToast(this, "手机号格式错误", 1500);
                    } else {
                        // The label, not the clickable flag, blocks a repeat request while the
                        // countdown is showing.
                        if (getCaptcha.getText().toString().equals("获取验证码")) {
                            // The timer starts before the request is sent, so the button stays
                            // locked for 60 s even if the reply reports an error.
                            cdt.start();
                            // The phone number is appended directly to the endpoint string.
                            String url = ApiConfig.CAPTCHA_CHANGE_PHONE.concat(phoneNo.getText().toString());
                            DataUtil.getInstance().getData(this, url, "TAG_CAPTCHA_CHANGE_PHONE");
                        }
                    }
                }
                break;
            case R.id.id_submit_btn:
                submit();
                break;
        }
    }

    private void submit() {
        // Only emptiness is checked here; the 11-character rule applies only when requesting a
        // code.
        if (TextUtils.isEmpty(phoneNo.getText().toString())) {
            CustomToast.showToast(this, "请输入手机号", 1500);
        } else {
            if (TextUtils.isEmpty(captcha.getText().toString())) {
                CustomToast.showToast(this, "请输入验证码", 1500);
            } else {
                // Posts {"newTel", "validCode"} as a JSON string; the reply arrives on the
                // TAG_CHANGE_PHONE subscriber.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("newTel", phoneNo.getText().toString());
                jsonObject.put("validCode", captcha.getText().toString());
                DataUtil.getInstance().postData(this, ApiConfig.CHANGE_PHONE, jsonObject.toString(), "TAG_CHANGE_PHONE");
            }
        }
    }

    /**
     * Handles the code-request reply: a "200" code means the SMS was sent; otherwise the server's
     * message is shown. The countdown keeps running in both cases.
     */
    @Subscriber(tag = "TAG_CAPTCHA_CHANGE_PHONE")
    private void Captcha(String response) {
        LogUtil.d("TAG_CAPTCHA_CHANGE_PHONE ===> " + response);
        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(response);
        if (jsonObject.getString("code").equals("200")) {
            CustomToast.showToast(this, "短信已发送至\n" + phoneNo.getText().toString(), 1500);
        } else {
            CustomToast.showToast(this, jsonObject.getString("message"), 1500);
        }
    }

    /**
     * On "200" it reports success, sets RESULT_OK with an empty Intent and closes; any other code
     * shows the server message and leaves the screen open for another try.
     */
    @Subscriber(tag = "TAG_CHANGE_PHONE")
    public void update(String response) {
        LogUtil.d("TAG_CHANGE_PHONE ===> " + response);
        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(response);
        if (jsonObject.getString("code").equals("200")) {
            CustomToast.showToast(this, "手机号修改成功", 1500);
            setResult(RESULT_OK, new Intent());
            finish();
        } else {
            CustomToast.showToast(this, jsonObject.getString("message"), 1500);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so a closed screen receives no more replies.
        EventBus.getDefault().unregister(this);
    }
}
