/*
 * Withdrawal screen with an amount field, a selectable bank-card row and a confirm button.
 * initViews caches the views and initEvents makes this activity the click listener for back, the
 * card row and confirm. onClick routes by view id: back closes the screen, the card row opens a
 * card-picking dialog and confirm shows an amount prompt.
 */
package com.mivora.activity.manage.wallet;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivora.R;
import com.mivora.base.BaseActivity;
import com.mivora.common.CustomToast;
import com.mivora.common.SelectCardDialog;

public class TixianActivity extends BaseActivity implements View.OnClickListener{
    private ImageView back;
    private EditText txMoney;
    private TextView confirmBtn;
    private RelativeLayout cardLayout;
    private TextView bankName;
    private TextView endNo;
    private ImageView bankIcon;


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_tixian);
    }

    @Override
    protected void initViews() {
        back=(ImageView) findViewById(R.id.id_back);
        cardLayout=(RelativeLayout) findViewById(R.id.id_card_layout);
        bankName=(TextView) findViewById(R.id.id_bank_name);
        endNo=(TextView) findViewById(R.id.id_card_end_no);
        bankIcon=(ImageView) findViewById(R.id.id_bank_icon);
        txMoney=(EditText) findViewById(R.id.id_tx_money);
        confirmBtn=(TextView) findViewById(R.id.id_confirm);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvents() {
        back.setOnClickListener(this);
        cardLayout.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
    }

	@Override
	public void onClick(View v) {
       switch (v.getId()){
       case R.id.id_back:
    	   this.finish();
    	   break;
       case R.id.id_confirm:
    	   // The prompt is shown whatever txMoney currently holds.
    	   CustomToast.showToast(this, "请输入提现金额", 1500);
    	   break;
		case R.id.id_card_layout:
			// A new dialog is built on every tap of the card row, so no dialog state carries over
			// between openings.
			SelectCardDialog selectCardDialog= new SelectCardDialog(this);
		    selectCardDialog.show();
			break;
       default:
    	   break;
       }
		
	}
}
