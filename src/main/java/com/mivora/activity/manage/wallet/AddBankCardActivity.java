/*
 * Presents a bank-card entry form with fields for card number, bank, holder name, ID number, phone
 * and captcha, and handles taps on back and submit. initViews looks up the views and initEvents
 * attaches the listeners, so initEvents depends on those fields already being set.
 */
package com.mivora.activity.manage.wallet;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivora.R;
import com.mivora.base.BaseActivity;
import com.mivora.common.CustomToast;

public class AddBankCardActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private TextView getCaptcha;
    private EditText cardNO;
    private EditText bankName;
    private EditText uName;
    private EditText certificateNO;
    private EditText phoneNO;
    private EditText captchaNO;
    private TextView submit;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_add_bank_card);
    }

    @Override
    protected void initViews() {
        back=(ImageView) findViewById(R.id.id_back);
        submit=(TextView) findViewById(R.id.id_submit_btn);
        getCaptcha=(TextView) findViewById(R.id.id_get_captcha);
        cardNO=(EditText) findViewById(R.id.id_card_no);
        bankName=(EditText) findViewById(R.id.id_bank_name);
        uName=(EditText) findViewById(R.id.id_user_name);
        certificateNO=(EditText) findViewById(R.id.id_certificate_no);
        phoneNO=(EditText) findViewById(R.id.id_phone_no);
        captchaNO=(EditText) findViewById(R.id.id_captcha_no);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvents() {
        // Only back and submit get this listener, so onClick's switch sees only those two ids. Any
        // other id falls through to default and does nothing.
        back.setOnClickListener(this);
        submit.setOnClickListener(this);

    }

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.id_back:
			this.finish();
			break;
		case R.id.id_submit_btn:
			// The fields are not read here. Every tap shows the same card-number prompt, whatever
			// the form holds.
			CustomToast.showToast(this,"请输入卡号", 1500);
			break;
		default:
			break;
		}
	}
}
