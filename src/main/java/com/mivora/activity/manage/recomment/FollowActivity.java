/*
 * Records a follow-up for one customer. The screen shows the name and phone passed in, asks for
 * phone or visit, takes a note and posts the result. customerCode is read from the intent in
 * setContentView, the radio group sets followType, and the save button reaches save only after a
 * type is chosen. follow handles the "TAG_ADD_FOLLOW" reply, closing the screen on "200" or
 * showing the server's message otherwise.
 */
package com.mivora.activity.manage.recomment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mivora.R;
import com.mivora.base.BaseActivity;
import com.mivora.common.ApiConfig;
import com.mivora.common.CustomToast;
import com.mivora.tools.DataUtil;
import com.mivora.tools.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 添加跟进
 */
public class FollowActivity extends BaseActivity implements View.OnClickListener {


    private ImageView back;
    private TextView cName;
    private TextView save;
    private TextView cPhone;
    private RadioGroup radioGroup;
    private RadioButton rPhone, rVisit;
    private EditText notes;
    /**
     * -1 until a radio button is checked, then 0 for phone or 1 for visit; this is the value
     * posted as "followType".
     */
    private int followType = -1;
    /**
     * Replaced in setContentView by the "customerCode" extra, which leaves null if that extra is
     * absent.
     */
    private String customerCode = "";

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_follow);
        EventBus.getDefault().register(this);
        customerCode = getIntent().getStringExtra("customerCode");
    }

    @Override
    protected void initViews() {
        findViewById(R.id.id_action_layout).setBackgroundColor(getResources().getColor(R.color.colorMain));
        back = (ImageView) findViewById(R.id.id_back);
        cName = (TextView) findViewById(R.id.id_customer_name);
        cPhone = (TextView) findViewById(R.id.id_customer_phone);
        radioGroup = (RadioGroup) findViewById(R.id.id_radio_group);
        rPhone = (RadioButton) findViewById(R.id.id_radio_phone);
        rVisit = (RadioButton) findViewById(R.id.id_radio_visit);
        notes = (EditText) findViewById(R.id.id_notes);
        save = (TextView) findViewById(R.id.id_save);
    }

    @Override
    protected void initData() {
        cName.setText(getIntent().getStringExtra("cName"));
        cPhone.setText(getIntent().getStringExtra("cTel"));
    }

    @Override
    protected void initEvents() {
        back.setOnClickListener(this);
        save.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.id_radio_phone:
                        followType = 0;
                        break;
                    case R.id.id_radio_visit:
                        followType = 1;
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_back:
                finish();
                break;
            case R.id.id_save:
                // Saving is blocked while no follow-up type is chosen; the user sees a prompt and
                // nothing is sent.
                if (followType == -1) {
                    CustomToast.showToast(this, "请选择跟进方式", 1500);
                } else {
                    save();
                }
                break;
        }
    }

    private void save() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("customerCode", customerCode);
            // The name is taken from the displayed text, which initData filled from the "cName"
            // extra.
            jsonObject.put("customerName", cName.getText().toString());
            jsonObject.put("followType", followType);
            jsonObject.put("remark", notes.getText().toString());

            // The body is sent as a JSON string, and the tag must equal the @Subscriber tag on
            // follow.
            DataUtil.getInstance().postData(this, ApiConfig.ADD_FOLLOW, jsonObject.toString(), "TAG_ADD_FOLLOW");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Subscriber(tag = "TAG_ADD_FOLLOW")
    public void follow(String response) {
        LogUtil.d("TAG_ADD_FOLLOW ===> " + response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("code").equals("200")) {
                // Success closes the screen without setting a result for the caller.
                finish();
            } else {
                // On failure the reply's "message" field is shown for 1.5 seconds and the form
                // stays open for another try.
                CustomToast.showToast(this, jsonObject.getString("message"), 1500);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
