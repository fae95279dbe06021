/*
 * Generic single-field editor for one profile attribute. The launching intent supplies the field
 * type, title, hint and current text, and the edited value is posted to the user-info update
 * endpoint. The reply comes back through EventBus under TAG_UPDATE_USERINFO. On code 200 the
 * edited text is returned to the caller as the "data" extra with RESULT_OK and the screen closes;
 * otherwise the server's message is shown.
 */
package com.mivora.activity.mine;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

public class EditInfomationActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private TextView tvTitle;
    private TextView confirm;
    private EditText input;
    private String title;
    private String hint;
    private String type;
    private String text;
    private TextView textCount;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_edit_infomation);
        // The extras are read here because initViews uses them. The type extra must be present:
        // initViews and submit both call type.equals, and a missing extra throws
        // NullPointerException.
        EventBus.getDefault().register(this);
        type = getIntent().getStringExtra("type");
        title = getIntent().getStringExtra("title");
        hint = getIntent().getStringExtra("hint");
        text = getIntent().getStringExtra("text");
    }

    @Override
    protected void initViews() {
        findViewById(R.id.id_action_layout).setBackgroundColor(getResources().getColor(R.color.colorMain));
        back = (ImageView) findViewById(R.id.id_back);
        tvTitle = (TextView) findViewById(R.id.id_title);
        confirm = (TextView) findViewById(R.id.id_comfirm);
        input = (EditText) findViewById(R.id.id_input);
        textCount = (TextView) findViewById(R.id.text_count);

        tvTitle.setText(title);
        input.setHint(hint);
        input.setText(text);

        // Only the introduction type gets a live counter. For this type the text extra must also
        // be non-null, since its length seeds the label; for example, a 12-character intro shows
        // "12/200".
        if (type.equals("introduction")) {
            textCount.setVisibility(View.VISIBLE);
            textCount.setText(text.length() + "/200");
            input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // This listener does not block input, so the count can pass 200. submit
                    // rejects anything over that limit.
                    textCount.setText(s.length() + "/200");

                }
            });
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvents() {
        back.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_back:
                this.finish();
                break;
            case R.id.id_comfirm:
                System.out.println(input.getText());
                // TextUtils.isEmpty treats both null and zero-length text as empty, so a blank
                // field never reaches submit. Whitespace-only text does pass.
                if (TextUtils.isEmpty(input.getText())) {
                    CustomToast.showToast(EditInfomationActivity.this, "请输入信息", 1500);
                } else {
                    submit();
                }
                break;
            default:
                break;
        }

    }

    private void submit() {
        JSONObject object = new JSONObject();
        try {
            // Each type maps to its own JSON key: name, introduce, referee or region. Names over
            // 10 characters and introductions over 200 stop here with a toast; for example, an
            // 11-character name is rejected before any request is sent. An unrecognized type
            // leaves the object empty, and "{}" is still posted.
            if (type.equals("name")) {
                if (input.getText().toString().length() > 10) {
                    CustomToast.showToast(EditInfomationActivity.this, "姓名过长", 1500);
                    return;
                }
                object.put("name", input.getText().toString());
            } else if (type.equals("introduction")) {
                if (input.getText().toString().length() > 200) {
                    CustomToast.showToast(EditInfomationActivity.this, "简介过长", 1500);
                    return;
                }
                object.put("introduce", input.getText().toString());
            } else if (type.equals("referrer")) {
                object.put("referee", input.getText().toString());
            } else if (type.equals("region")) {
                object.put("region", input.getText().toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The last argument is the tag that data() subscribes to, which links this request to its
        // reply handler.
        DataUtil.getInstance().postData(EditInfomationActivity.this, ApiConfig.UPDATE_USERINFO, object.toString(), "TAG_UPDATE_USERINFO");
    }

    @Subscriber(tag = "TAG_UPDATE_USERINFO")
    public void data(String data) {
        LogUtil.d("TAG_UPDATE_USERINFO === >" + data);
        try {
            JSONObject object = new JSONObject(data);
            // The code is read with getString and compared as text, so a numeric 200 also matches.
            // A reply without a code field throws JSONException, which is only printed, and the
            // screen stays open.
            if (object.getString("code").equals("200")) {
                Intent intent = new Intent();
                intent.putExtra("data", input.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            } else {
                CustomToast.showToast(EditInfomationActivity.this, object.getString("message"), 1500);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
