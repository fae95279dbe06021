/*
 * Second registration step: takes the phone number, password and verification code passed in as
 * extras, adds a registration code and real name, and posts them as one JSON request. The
 * TAG_REGISTER subscriber handles the reply; on code 200 it sets the returned pin as the push
 * alias and, only if that succeeds, stores the cookie and posts TAG_REG_SUCC. Whatever the alias
 * outcome, this screen and RegisterActivity.instance, when set, are finished.
 */
package com.mivora.activity.common;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivora.R;
import com.mivora.common.ApiConfig;
import com.mivora.common.CustomToast;
import com.mivora.tools.DataUtil;
import com.mivora.tools.LogUtil;
import com.mivora.tools.SharePTool;

import java.util.Set;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class Register2Activity extends AppCompatActivity implements View.OnClickListener {

    private EditText code, name;
    /**
     * Read once from the launching intent; pwd must be non-null when register() runs, since its
     * bytes are hashed.
     */
    private String tel, pwd, validCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register2);
        // Registration comes before any request so the TAG_REGISTER reply reaches the subscriber
        // below.
        EventBus.getDefault().register(this);
        tel = getIntent().getStringExtra("tel");
        pwd = getIntent().getStringExtra("pwd");
        validCode = getIntent().getStringExtra("validCode");
        initView();
    }


    private void initView() {
        findViewById(R.id.id_action_layout).setBackgroundColor(getResources().getColor(R.color.colorMain));
        ImageView back = (ImageView) findViewById(R.id.id_back);
        TextView regBtn = (TextView) findViewById(R.id.id_register_btn);
        code = (EditText) findViewById(R.id.id_register_code);
        name = (EditText) findViewById(R.id.id_real_name);
        back.setOnClickListener(this);
        regBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_back:
                this.finish();
                break;
            case R.id.id_register_btn:
                register();
                break;
        }
    }

    /**
     * Checks registration code, then name, toasting the first empty one; tel, pwd and validCode
     * are not checked here.
     */
    private void register() {
        if (TextUtils.isEmpty(code.getText().toString())) {
            CustomToast.showToast(Register2Activity.this, "请输入注册码", 1500);
        } else if (TextUtils.isEmpty(name.getText().toString())) {
            CustomToast.showToast(Register2Activity.this, "请输入姓名", 1500);
        } else {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("tel", tel);
            // Same Base64-then-MD5-hex transform as the login screen, so login later sends the
            // same value.
            jsonObject.put("password", DigestUtils.md5Hex(Base64.encodeBase64(pwd.getBytes())));
            jsonObject.put("validCode", validCode);
            jsonObject.put("registerCode", code.getText().toString());
            jsonObject.put("name", name.getText().toString());
            // The tag must match the @Subscriber tag on register(String).
            DataUtil.getInstance().postData(Register2Activity.this, ApiConfig.REGISTER, jsonObject.toString(), "TAG_REGISTER");
        }
    }

    @Subscriber(tag = "TAG_REGISTER")
    public void register(String response) {
        LogUtil.d("TAG_REGISTER ==> " + response);
        JSONObject jsonObject = JSON.parseObject(response);
        if (jsonObject.getString("code").equals("200")) {
            JSONObject object = jsonObject.getJSONObject("data");
            final String cookie = object.getString("cookie");
            String alias = object.getString("pin");
            // The cookie is saved only in the success callback, so a failed alias bind finishes
            // both screens with no cookie stored.
            JPushInterface.setAlias(this, alias, new TagAliasCallback() {
                @Override
                public void gotResult(int code, String s, Set<String> set) {
                    LogUtil.e(s);
                    if (code != 0) {
                        CustomToast.showToast(Register2Activity.this, "别名绑定失败，请稍后登录！", 2500);
                    } else {
                        SharePTool.saveCookie(Register2Activity.this, cookie);
                        EventBus.getDefault().post("s", "TAG_REG_SUCC");
                    }
                    // Runs on both outcomes so neither registration screen stays on the back
                    // stack.
                    if (RegisterActivity.instance != null){
                        RegisterActivity.instance.finish();
                    }
                    Register2Activity.this.finish();
                }
            });
        } else {
            CustomToast.showToast(Register2Activity.this, jsonObject.getString("message"), 1500);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
