/*
 * Links a user, identified by the phone number passed in as the "tel" extra, to a store code.
 * Typing at least seven characters looks up the store's name, and submitting posts the phone and
 * store code. Both replies come back through EventBus, under the tags TAG_STORE_CODE and
 * TAG_UNLOCK. A successful unlock stores the returned cookie and pin, resumes JPush with the pin
 * as alias, and returns RESULT_OK to the caller.
 */
package com.mivora.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivora.R;
import com.mivora.common.ApiConfig;
import com.mivora.common.CustomToast;
import com.mivora.tools.DataUtil;
import com.mivora.tools.LogUtil;
import com.mivora.tools.SharePTool;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 激活绑定Activity
 */

public class UnLockActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView back;
    private EditText storeNo;
    private TextView submit,storeName;
    String tel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_un_lock);
        EventBus.getDefault().register(this);
        back = (ImageView)findViewById(R.id.id_back);
        storeNo = (EditText)findViewById(R.id.store_no);//获取门店id
        submit = (TextView)findViewById(R.id.submit_btn);
        storeName = (TextView)findViewById(R.id.store_name);
        // This can be null if the caller did not set the extra; it is sent as it is on submit.
        tel = getIntent().getStringExtra("tel");
        back.setOnClickListener(this);
        submit.setOnClickListener(this);

        storeNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change at seven or more characters sends a new lookup. Typing an eighth
                // character sends a second request, and store() shows whichever reply arrives.
                if (s.length() >= 7){
                    DataUtil.getInstance().getData(UnLockActivity.this,ApiConfig.STORE_CODE.concat(s.toString()),"TAG_STORE_CODE");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_back:
                finish();
                break;
            case R.id.submit_btn:
                // A fastjson body with tel and storeCode exactly as typed; the store lookup does
                // not have to succeed first.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("tel",tel);
                jsonObject.put("storeCode",storeNo.getText().toString());
                LogUtil.d(jsonObject.toString());
                DataUtil.getInstance().postData(this,ApiConfig.UNLOCK,jsonObject.toJSONString(),"TAG_UNLOCK");
                break;
        }
    }

    @Subscriber(tag = "TAG_UNLOCK")
    public void unlock(String response){
        JSONObject jsonObject = JSON.parseObject(response);
        // On success the data object carries both a session cookie and a pin, and both are saved
        // before push is set up.
        if (jsonObject.getString("code").equals("200")){
            JSONObject object = jsonObject.getJSONObject("data");
            String cookie = object.getString("cookie");
            SharePTool.saveCookie(UnLockActivity.this,cookie);
            String alias = object.getString("pin");
            SharePTool.savePin(UnLockActivity.this,alias);
            JPushInterface.resumePush(getApplicationContext());//唤醒推送
            // The pin becomes the push alias, so pushes can target this user; 101 is the sequence
            // number passed to setAlias.
            JPushInterface.setAlias(UnLockActivity.this, 101, alias);//客户端保存设置别名
            // Reports success to the activity that started this one for a result, then closes.
            setResult(RESULT_OK,new Intent());
            finish();
        }else {
            CustomToast.showToast(UnLockActivity.this,jsonObject.getString("message"),1500);
        }
    }

    @Subscriber(tag = "TAG_STORE_CODE")
    public void store(String response){
        LogUtil.d(response);
        JSONObject jsonObject = JSON.parseObject(response);
        if (jsonObject.getString("code").equals("200")){
            storeName.setText(jsonObject.getString("data"));
        }else {
            // Clears any name from an earlier lookup, so a bad code does not leave a stale store
            // name on screen.
            storeName.setText("");
            CustomToast.showToast(UnLockActivity.this,jsonObject.getString("message"),1500);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
