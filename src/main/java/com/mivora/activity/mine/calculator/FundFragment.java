/*
 * Computes repayments for the fund loan tab. The flow matches the commercial calculator, except
 * that the annual rate depends only on the term and no multiplier can be chosen. The method sheet
 * stores its choice as loanWay text. The button hides the keyboard, checks the amount and a 1 to
 * 30 year term, and then runs calculate. calculate builds both the equal-instalment and the
 * equal-principal schedules, rounds them to cents, and displays the one matching the loanWay text.
 */
package com.mivora.activity.mine.calculator;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.mivora.R;
import com.mivora.common.CustomToast;
import com.mivora.common.SheetDialog;
import com.mivora.tools.LogUtil;

import java.math.BigDecimal;
import java.util.ArrayList;

public class FundFragment extends Fragment implements View.OnClickListener {
    private View view;
    private EditText totleLoan, dateline;
    private TextView loanWay, interestRate, calculatorBtn, totleRepayment, duration, interestPayment, repaymentPerMonth, monthTip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_fund_loan, container, false);
        initView();
        return view;
    }

    private void initView() {
        totleLoan = (EditText) view.findViewById(R.id.id_totle_loan);
        dateline = (EditText) view.findViewById(R.id.id_dateline);
        loanWay = (TextView) view.findViewById(R.id.id_loan_way);
        interestRate = (TextView) view.findViewById(R.id.id_interest_rate);
        calculatorBtn = (TextView) view.findViewById(R.id.id_calculator_btn);
        totleRepayment = (TextView) view.findViewById(R.id.id_totle_repayment);
        duration = (TextView) view.findViewById(R.id.id_duration);
        interestPayment = (TextView) view.findViewById(R.id.id_interest_payment);
        repaymentPerMonth = (TextView) view.findViewById(R.id.id_repayment_per_month);
        monthTip = (TextView) view.findViewById(R.id.id_month_tip);

        // Only the method selector and the button get listeners; interestRate is looked up but
        // gets no listener here.
        loanWay.setOnClickListener(this);
        calculatorBtn.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_loan_way:
                ArrayList<String> data = new ArrayList<>();
                data.add("等额本息");
                data.add("等额本金");
                // The chosen method name is written back into loanWay, which calculate compares
                // exactly.
                final SheetDialog sheetDialog = new SheetDialog(getActivity(), data, "贷款方式", loanWay.getText().toString());
                sheetDialog.show();
                sheetDialog.setOnSheetItemClickListener(new SheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(String str) {
                        sheetDialog.dismiss();
                        LogUtil.d(str);
                        loanWay.setText(str);
                        // Under equal principal the shown monthly figure is the first, and
                        // largest, payment, so its label changes accordingly.
                        if (str.contains("等额本金")) {
                            monthTip.setText("首月还款：");
                        } else {
                            monthTip.setText("月均还款：");
                        }
                    }
                });
                break;
            case R.id.id_calculator_btn:
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
                // The keyboard is dismissed before validating the inputs.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // An empty amount or the exact text 0 is rejected. The term must fall within 1 to
                // 30 years so that a rate band always applies.
                if (TextUtils.isEmpty(totleLoan.getText()) || totleLoan.getText().toString().equals("0")) {
                    CustomToast.showToast(getActivity(), "请输入贷款金额", 1500);
                } else if (TextUtils.isEmpty(dateline.getText()) || Integer.parseInt(dateline.getText().toString()) == 0) {
                    CustomToast.showToast(getActivity(), "请输入贷款期限", 1500);
                } else if (Integer.parseInt(dateline.getText().toString()) > 30) {
                    CustomToast.showToast(getActivity(), "贷款期限不能超过30年", 1500);
                } else {
                    calculate();
                }
                break;
            default:
        }
    }

    private void calculate() {
        // Starts at 0, but validation keeps the term within 1 to 30, so one band always replaces
        // it. A zero rate would make the instalment formula divide by zero.
        double rate = 0;
        // Terms of 1 year and of 2 to 5 years share one rate; terms of 6 to 30 years use a higher
        // one.
        if (Integer.parseInt(dateline.getText().toString()) == 1) {
            rate = 0.0275;
        } else if (Integer.parseInt(dateline.getText().toString()) > 1 && Integer.parseInt(dateline.getText().toString()) < 6) {
            rate = 0.0275;
        } else if (Integer.parseInt(dateline.getText().toString()) >= 6 && Integer.parseInt(dateline.getText().toString()) <= 30) {
            rate = 0.0325;
        }
        // The amount is in ten-thousands (10 becomes 100000); nx is the term in months.
        double ze = 10000 * Double.parseDouble(totleLoan.getText().toString());
        double nx = 12 * Double.parseDouble(dateline.getText().toString());

        // The annuity formula uses monthly rate rate/12. Example: amount 10, term 1 year gives r ≈
        // 0.0022917 and n = 12. The payment is about 8458, the total about 101495, and the
        // interest about 1495.
        double zem = ze * rate / 12 * Math.pow(1 + rate / 12, nx) / (Math.pow(1 + rate / 12, nx) - 1);
        double amount = zem * nx;
        double rateAmount = amount - ze;
        BigDecimal zemvalue = new BigDecimal(zem);
        BigDecimal zemval = zemvalue.setScale(2, BigDecimal.ROUND_HALF_UP);
        BigDecimal amountvalue = new BigDecimal(amount);
        BigDecimal amountval = amountvalue.setScale(2, BigDecimal.ROUND_HALF_UP);
        BigDecimal rateAmountvalue = new BigDecimal(rateAmount);
        BigDecimal rateAmountval = rateAmountvalue.setScale(2, BigDecimal.ROUND_HALF_UP);

        // Principal is repaid in equal shares, so interest shrinks linearly, and the total is the
        // first and last payments averaged times nx. Same example: share 8333.33, first 8562.50,
        // last 8352.43, total 101489.58, interest 1489.58.
        double benjinm = ze / nx;
        double lixim = ze * (rate / 12);
        double diff = (benjinm * (rate / 12));
        double huankuanm = benjinm + lixim;
        double zuihoukuan = diff + benjinm;
        double zong = ((huankuanm + zuihoukuan) / 2 * nx);
        double zongli = zong - ze;

        // Each displayed figure is rounded half-up to two decimals.
        BigDecimal huankuanmvalue = new BigDecimal(huankuanm);
        BigDecimal huankuanmval = huankuanmvalue.setScale(2, BigDecimal.ROUND_HALF_UP);
        BigDecimal diffvalue = new BigDecimal(diff);
        diffvalue.setScale(2, BigDecimal.ROUND_HALF_UP);
        BigDecimal zongvalue = new BigDecimal(zong);
        BigDecimal zongval = zongvalue.setScale(2, BigDecimal.ROUND_HALF_UP);
        BigDecimal zonglivalue = new BigDecimal(zongli);
        BigDecimal zonglival = zonglivalue.setScale(2, BigDecimal.ROUND_HALF_UP);

        // Only exact 等额本金 text shows the equal-principal results; anything else shows equal
        // instalments. The duration field shows months in both cases.
        if (loanWay.getText().toString().equals("等额本金")) {
            totleRepayment.setText(String.valueOf(zongval));
            duration.setText(String.valueOf((int) nx));
            interestPayment.setText(String.valueOf(zonglival));
            repaymentPerMonth.setText(String.valueOf(huankuanmval));
        } else {
            totleRepayment.setText(String.valueOf(amountval));
            duration.setText(String.valueOf((int) nx));
            interestPayment.setText(String.valueOf(rateAmountval));
            repaymentPerMonth.setText(String.valueOf(zemval));
        }
    }
}
