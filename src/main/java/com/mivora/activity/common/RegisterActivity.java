/*
 * Runs the first registration step: it collects a phone number, an SMS code, a password typed
 * twice and agreement to the terms, then passes them on to Register2Activity. Tapping the code
 * button checks the number, starts a 60-second countdown and sends a request; the reply comes back
 * to Captcha through EventBus under the tag TAG_CAPTCHA. The button's label doubles as its state,
 * since a new request is only sent while it shows the idle text. The static instance is set in
 * onCreate and read by the timer.
 */
package com.mivora.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivora.R;
import com.mivora.common.ApiConfig;
import com.mivora.common.CustomToast;
import com.mivora.tools.DataUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 注册界面
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener{
    private EditText uName,captcha,pwd,confirmPwd;
    private TextView getCaptcha,nextBtn,clause;
    private CheckBox checkBox;
    private CountDownTimer cdt;//计时器
    /**
     * Set in onCreate and cleared in onDestroy only when it still refers to this activity, so
     * destroying an older instance does not wipe a newer one.
     */
    public static RegisterActivity instance;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        EventBus.getDefault().register(this);
        initView();
        instance = this;
    }

    /**
     * 初始化布局
     */
    private void initView() {
        findViewById(R.id.id_action_layout).setBackgroundColor(getResources().getColor(R.color.colorMain));
        ImageView back = (ImageView)findViewById(R.id.id_back);
        uName = (EditText) findViewById(R.id.id_user_name);
        captcha = (EditText) findViewById(R.id.id_captcha);
        getCaptcha = (TextView) findViewById(R.id.id_get_captcha);
        getCaptcha.setBackgroundColor(getResources().getColor(R.color.colorMain));
        pwd = (EditText) findViewById(R.id.id_pwd);
        confirmPwd = (EditText) findViewById(R.id.id_confirm_pwd);
        nextBtn = (TextView) findViewById(R.id.id_next_btn);
        checkBox = (CheckBox) findViewById(R.id.id_check_box);
        clause = (TextView) findViewById(R.id.id_clause);

        // Runs for 60000 ms and ticks every 1000 ms. It is created here but only started from the
        // code button.
        cdt = new CountDownTimer(60000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(!instance.isFinishing()) {
                    getCaptcha.setClickable(false);
                }
                // Shows whole seconds left, rounded down; for example, 45500 ms left gives 45.
                getCaptcha.setText((millisUntilFinished / 1000) + "S后重新获取");
            }

            @Override
            public void onFinish() {
                // Putting back the idle label is what lets the click handler send another request.
                getCaptcha.setClickable(true);
                getCaptcha.setText("获取验证码");
            }
        };//实现计时器

        back.setOnClickListener(this);
        getCaptcha.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        clause.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_back:
                finish();
                break;
            case R.id.id_get_captcha:
                if (TextUtils.isEmpty(uName.getText().toString())){
                    CustomToast.showToast(this,"请输入手机号",1500);
                }else if (uName.getText().toString().length() != 11){
                    CustomToast.showToast(this,"手机号格式错误",1500);
                }else if (getCaptcha.getText().toString().equals("获取验证码")){
                    // The timer starts before the request is sent, so a second tap is blocked at
                    // once and does not wait for the reply.
                    cdt.start();
                    String url = ApiConfig.CAPTCHA_REG.concat(uName.getText().toString());
                    DataUtil.getInstance().getData(RegisterActivity.this,url,"TAG_CAPTCHA");
                }
                break;
            case R.id.id_next_btn:
                next();
                break;
            case R.id.id_clause:
                startActivity(new Intent(RegisterActivity.this,ClauseActivity.class));
                break;
        }
    }

    /**
     * 下一步
     */
    private void next() {
        // Checks run in order and only the first failure is shown. A password passes if it has 5
        // to 16 characters inclusive, so 4 is rejected and 16 is accepted.
        if (TextUtils.isEmpty(uName.getText().toString())){
            CustomToast.showToast(this,"请输入手机号",1500);
        }else if (TextUtils.isEmpty(captcha.getText().toString())){
            CustomToast.showToast(this,"请输入验证码",1500);
        }else if (TextUtils.isEmpty(pwd.getText().toString())){
            CustomToast.showToast(this,"请输入密码",1500);
        }else if (pwd.getText().toString().length() < 5 || pwd.getText().toString().length() > 16){
            CustomToast.showToast(this,"密码位数错误",1500);
        }else if (!pwd.getText().toString().equals(confirmPwd.getText().toString())){
            CustomToast.showToast(this,"两次输入密码不一致",1500);
        }else if (!checkBox.isChecked()){
            CustomToast.showToast(this,"请同意房微爱服务条款",1500);
        }else {
            // The phone number, password and code travel as extras, and this activity stays open
            // underneath.
            Intent intent = new Intent(this,Register2Activity.class);
            intent.putExtra("tel",uName.getText().toString());
            intent.putExtra("pwd",pwd.getText().toString());
            intent.putExtra("validCode",captcha.getText().toString());
            startActivity(intent);
        }
    }

    /**
     * Receives the reply to the code request. The code field is compared as the string "200".
     */
    @Subscriber(tag = "TAG_CAPTCHA")
    private void Captcha(String response){
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("code").equals("200")){
                CustomToast.showToast(this,"短信已发送至\n"+uName.getText().toString(),1500);
            }else {
                // On a refusal the countdown is stopped and the button reset, so the user can ask
                // again straight away before the server message is shown.
                cdt.cancel();
                getCaptcha.setClickable(true);
                getCaptcha.setText("获取验证码");
                CustomToast.showToast(this,jsonObject.getString("message"),1500);
            }
        } catch (JSONException e) {
            // A reply that cannot be parsed, or has no code field, is only logged; the countdown
            // keeps running and ends by itself.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from touching this activity's views after it is destroyed.
        cdt.cancel();
        EventBus.getDefault().unregister(this);
        if (instance == this) instance = null;
    }
}
