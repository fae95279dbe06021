/*
 * Collects one customer recommendation for one house and submits it. The house comes from the
 * launching intent or from SelectHousesActivity, and the customer is typed in or picked from
 * ClientListActivity. The visit time comes from a date-time picker. On send, the form is
 * validated, shown as a progress dialog, and posted as JSON. The reply arrives through EventBus
 * subscribers tagged TAG_RECOMMEND or TAG_RECOMMEND_ERROR. The isRequest flag and the progress
 * dialog are the state shared between the click handler and those subscribers.
 */
package com.mivora.activity.manage.recomment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivora.R;
import com.mivora.common.ApiConfig;
import com.mivora.common.CustomToast;
import com.mivora.common.ProgressDialog;
import com.mivora.tools.DataUtil;
import com.mivora.tools.LogUtil;
import com.mivora.tools.TimeUtils;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 推荐客源
 */
public class RecommendClientsActivity extends AppCompatActivity implements View.OnClickListener, OnDateSetListener {
    /**
     * Stays empty until the intent extras or a house pick fill it, and the send button refuses to
     * submit while it is empty.
     */
    private String houseCode = "";
    private TextView accessTime, sendBtn;
    /**
     * Null until onDateSet runs, then holds the picked instant as epoch milliseconds in decimal
     * text, and that text is what gets submitted.
     */
    private String timeString;
    private ProgressDialog progressDialog;
    private EditText name, phone, notes;
    /**
     * Set only when a customer is picked from the client list, so a customer typed in by hand is
     * submitted with an empty code.
     */
    private String customerCode = "";
    private RelativeLayout relativeLayout;
    private TextView rHName, rHCommission, rHDistance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_clients);
        // Registered here and unregistered in onDestroy, so the subscriber methods below only
        // receive posts while this activity exists.
        EventBus.getDefault().register(this);
        initView();
    }

    private void initView() {
        progressDialog = new ProgressDialog(this, "请稍后...");
        (findViewById(R.id.id_action_layout)).setBackgroundColor(getResources().getColor(R.color.colorMain));
        ImageView back = (ImageView) findViewById(R.id.id_back);
        TextView selectClients = (TextView) findViewById(R.id.id_select_clients);
        RelativeLayout visitTime = (RelativeLayout) findViewById(R.id.id_visit_time);
        accessTime = (TextView) findViewById(R.id.id_acctime);
        TextView addHouses = (TextView) findViewById(R.id.id_add_houses);
        name = (EditText) findViewById(R.id.id_input_name);
        phone = (EditText) findViewById(R.id.id_input_phone);
        notes = (EditText) findViewById(R.id.id_input_notes);
        sendBtn = (TextView) findViewById(R.id.id_send_btn);

        relativeLayout = (RelativeLayout) findViewById(R.id.id_recommend_house_lay);
        rHName = (TextView) findViewById(R.id.id_houses_name);
        rHCommission = (TextView) findViewById(R.id.id_commission);
        rHDistance = (TextView) findViewById(R.id.id_houses_distant);

        // When the caller already names a house, the house card is shown filled in and no house
        // pick is needed before sending.
        if (getIntent().hasExtra("houseCode")) {
            houseCode = getIntent().getStringExtra("houseCode");
            relativeLayout.setVisibility(View.VISIBLE);
            rHName.setText(getIntent().getStringExtra("houseName"));
            rHCommission.setText(getIntent().getStringExtra("commission"));
            rHDistance.setText(getIntent().getStringExtra("distance"));
        }

        back.setOnClickListener(this);
        selectClients.setOnClickListener(this);
        visitTime.setOnClickListener(this);
        addHouses.setOnClickListener(this);
        sendBtn.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers are ignored and leave the form as it was; 111 and 1001 must match the
        // request codes used in onClick.
        if (resultCode == RESULT_OK) {
            if (requestCode == 111) {
                name.setText(data.getStringExtra("name"));
                phone.setText(data.getStringExtra("tel"));
                customerCode = data.getStringExtra("code");
            } else if (requestCode == 1001) {
                houseCode = data.getStringExtra("code");
                relativeLayout.setVisibility(View.VISIBLE);
                rHName.setText(data.getStringExtra("name"));
                rHCommission.setText(data.getStringExtra("commission"));
                rHDistance.setText(data.getStringExtra("distance"));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_back:
                finish();
                break;
            case R.id.id_select_clients:
                Intent intent = new Intent(RecommendClientsActivity.this, ClientListActivity.class);
                // The "select" type is passed to the list screen, whose result extras name, tel
                // and code are read back under request code 111.
                intent.putExtra("type", "select");
                startActivityForResult(intent, 111);
                break;
            case R.id.id_visit_time:
                // Picks date and time down to the minute, starting at the current time, and
                // reports back through onDateSet on this activity.
                TimePickerDialog mDialogMonthDayHourMinute = new TimePickerDialog.Builder()
                        .setType(Type.ALL)
                        .setTitleStringId("到访时间")
                        .setCurrentMillseconds(System.currentTimeMillis())
                        .setThemeColor(getResources().getColor(R.color.colorMain))
                        .setWheelItemTextNormalColor(getResources().getColor(R.color.colorGray))
                        .setWheelItemTextSelectorColor(getResources().getColor(R.color.black))
                        .setCallBack(this)
                        .build();
                mDialogMonthDayHourMinute.show(getSupportFragmentManager(), "all");
                break;
            case R.id.id_add_houses:
                Intent intentHouses = new Intent(RecommendClientsActivity.this, SelectHousesActivity.class);
                startActivityForResult(intentHouses, 1001);
                break;
            case R.id.id_send_btn:
                // isRequest only turns false after a successful submit, right before finish, so
                // taps during the closing activity do nothing.
                if (isRequest) {
                    // The checks run in this order, and the first one that fails shows a toast and
                    // stops; notes are optional and may be empty.
                    if (TextUtils.isEmpty(houseCode)) {
                        CustomToast.showToast(RecommendClientsActivity.this, "请选择楼盘", 1500);
                        return;
                    }
                    if (TextUtils.isEmpty(rHName.getText().toString())) {
                        CustomToast.showToast(RecommendClientsActivity.this, "获取楼盘名失败，请重试!", 1500);
                        return;
                    }

                    if (TextUtils.isEmpty(name.getText().toString())) {
                        CustomToast.showToast(RecommendClientsActivity.this, "请输入客户名", 1500);
                        return;
                    }

                    if (TextUtils.isEmpty(phone.getText().toString())) {
                        CustomToast.showToast(RecommendClientsActivity.this, "请输入客户手机号", 1500);
                        return;
                    }
                    if (TextUtils.isEmpty(timeString)) {
                        CustomToast.showToast(RecommendClientsActivity.this, "请选择预计到访时间", 1500);
                        return;
                    }

                    // The dialog stays up until recommend or recommendError dismisses it.
                    progressDialog.show();
                    submit();
                }

                break;
        }

    }

    /**
     * Builds the request body from the current form state and posts it with the tag TAG_RECOMMEND,
     * the same tag the recommend subscriber listens on.
     */
    private void submit() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("houseCode", houseCode);
            jsonObject.put("houseName", rHName.getText().toString());
            jsonObject.put("remark", notes.getText().toString());
            jsonObject.put("customerCode", customerCode);
            jsonObject.put("customerName", name.getText().toString());
            jsonObject.put("customerTel", phone.getText().toString());
            jsonObject.put("accessTime", timeString);
            LogUtil.d(jsonObject.toString());
            DataUtil.getInstance().postData(RecommendClientsActivity.this, ApiConfig.RECOMMEND, jsonObject.toString(), "TAG_RECOMMEND");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the send gate and hides the dialog, so the user can send again after a failed
     * request.
     */
    @Subscriber(tag = "TAG_RECOMMEND_ERROR")
    public void recommendError(String s) {
        isRequest = true;
        progressDialog.dismiss();
    }

    private boolean isRequest = true;

    /**
     * 推荐客源
     */
    @Subscriber(tag = "TAG_RECOMMEND")
    public void recommend(String s) {
        LogUtil.d("TAG_RECOMMEND===> " + s);
        progressDialog.dismiss();
        try {
            // The code field is compared as the string "200". On success, "200" is posted under
            // TAG_RECOMMEND_SUCCESS so other screens can react, and then the activity closes. Any
            // other code shows the server's message and keeps the form. Unparseable text is only
            // logged.
            JSONObject jsonObject = new JSONObject(s);
            if (jsonObject.getString("code").equals("200")) {
                CustomToast.showToast(RecommendClientsActivity.this, "推荐成功", 1500);
                EventBus.getDefault().post("200", "TAG_RECOMMEND_SUCCESS");
                isRequest = false;
                finish();
            } else {
                CustomToast.showToast(RecommendClientsActivity.this, jsonObject.getString("message"), 1500);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // The raw milliseconds are kept for submission, while the label shows the text
        // TimeUtils.getTime makes from them.
        timeString = String.valueOf(millseconds);
        accessTime.setText(TimeUtils.getTime(String.valueOf(millseconds)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
