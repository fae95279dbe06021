/*
 * Runs a combined mortgage calculator that adds a housing-fund loan and a commercial loan, both
 * entered in units of ten thousand, over a term in years. Taps on the repayment-method and rate
 * labels open sheet dialogs whose choice is written back into those labels. The calculate button
 * validates the three inputs and then calls calculate. calculate reads the labels back as text to
 * pick the discount and the repayment method. It fills the four result views with summed totals
 * rounded to two decimals.
 */
package com.mivora.activity.mine.calculator;

import android.app.Activity;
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
import com.mivora.tools.Arith;
import com.mivora.tools.LogUtil;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * All state between taps lives in the view labels' text, plus the two rate fields below that
 * calculate overwrites on each run.
 */
public class GroupFragment extends Fragment implements View.OnClickListener{
    private View view;
    private EditText totleFundLoan,totleCommerical,dateline;
    private TextView loanWay,interestRate,calculatorBtn,totleRepayment,duration,interestPayment,
            repaymentPerMonth,monthTip;
    /**
     * Undiscounted annual commercial rate for the current term bracket, set inside calculate
     * before it is multiplied by discount.
     */
    private double commerceRate;
    /**
     * Multiplier on the commercial rate, derived from the chosen rate label's text: for example
     * 0.9 for the nine-tenths option, and 1 when no option text matches.
     */
    private double discount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_group_loan,container,false);
        // initView must run after inflate, because it looks every widget up inside view.
        initView();
        return view;
    }


    private void initView() {
        totleFundLoan = (EditText)view.findViewById(R.id.id_fund_loan);
        totleCommerical = (EditText)view.findViewById(R.id.id_commercial_loan);
        dateline = (EditText)view.findViewById(R.id.id_dateline);
        loanWay = (TextView)view.findViewById(R.id.id_loan_way);
        interestRate = (TextView)view.findViewById(R.id.id_interest_rate);
        calculatorBtn = (TextView)view.findViewById(R.id.id_calculator_btn);
        totleRepayment = (TextView)view.findViewById(R.id.id_totle_repayment);
        duration = (TextView)view.findViewById(R.id.id_duration);
        interestPayment = (TextView)view.findViewById(R.id.id_interest_payment);
        repaymentPerMonth = (TextView)view.findViewById(R.id.id_repayment_per_month);
        monthTip = (TextView)view.findViewById(R.id.id_month_tip);

        // Only these three views react to taps; the amount and term fields are edited directly.
        loanWay.setOnClickListener(this);
        interestRate.setOnClickListener(this);
        calculatorBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_loan_way:
                final ArrayList<String> data = new ArrayList<>();
                data.add("等额本息");
                data.add("等额本金");
                final SheetDialog sheetDialog = new SheetDialog(getActivity(),data,"贷款方式",loanWay.getText().toString());
                sheetDialog.show();
                sheetDialog.setOnSheetItemClickListener(new SheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(String str) {
                        sheetDialog.dismiss();
                        LogUtil.d(str);
                        // The chosen text is kept in loanWay, and calculate later compares it
                        // exactly against the equal-principal label.
                        loanWay.setText(str);
                        // Under equal-principal repayments the payment falls each month, so the
                        // result label becomes "first month"; otherwise it reads "monthly
                        // average".
                        if (str.contains("等额本金")) {
                            monthTip.setText("首月还款：");
                        } else {
                            monthTip.setText("月均还款：");
                        }
                    }
                });
                break;
            case R.id.id_interest_rate:
                // calculate identifies each option only by a substring such as "1.1倍", "9折",
                // "88折", "85折" or "7折", so renaming an option must keep its substring.
                final ArrayList<String> rateOptions = new ArrayList<>();
                rateOptions.add("2015年10月24日基准利率");
                rateOptions.add("2015年10月24日利率下限(7折)");
                rateOptions.add("2015年10月24日利率下限(85折)");
                rateOptions.add("2015年10月24日利率下限(88折)");
                rateOptions.add("2015年10月24日利率(9折)");
                rateOptions.add("2015年10月24日利率上线(1.1倍)");

                final SheetDialog rateDialog = new SheetDialog(getActivity(),rateOptions,"贷款利率",interestRate.getText().toString());
                rateDialog.show();
                rateDialog.setOnSheetItemClickListener(new SheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(String str) {
                        rateDialog.dismiss();
                        LogUtil.d(str);
                        interestRate.setText(str);
                    }
                });
                break;
            case R.id.id_calculator_btn:
                // The input method manager is used to close the soft keyboard against view's
                // window token before the result is shown.
                InputMethodManager imm=(InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, InputMethodManager.SHOW_FORCED); 

                imm.hideSoftInputFromWindow(view.getWindowToken(), 0) ;
                //判断输入框输入是否有效
                if (TextUtils.isEmpty(totleFundLoan.getText()) || totleFundLoan.getText().toString().equals("0")) {
                    CustomToast.showToast(getActivity(),"请输入公积金贷款金额",1500);
                } else {
                    if (TextUtils.isEmpty(totleCommerical.getText()) || totleCommerical.getText().toString().equals("0")) {
                        CustomToast.showToast(getActivity(),"请输入商业贷款金额",1500);
                    } else {
                        if (TextUtils.isEmpty(dateline.getText()) || Integer.parseInt(dateline.getText().toString()) == 0) {
                            CustomToast.showToast(getActivity(),"请输入贷款期限",1500);
                        } else {
                            // Only terms up to 30 years reach calculate, which matches the highest
                            // rate bracket's upper bound.
                            if(Integer.parseInt(dateline.getText().toString()) > 30) {
                                CustomToast.showToast(getActivity(),"贷款期限不能超过30年",1500);
                            } else {
                                calculate();
                            }
                        }
                    }
                }
                break;
        }

    }

    /**
     * Computes both repayment schemes for both loans every time and then shows one set, chosen by
     * the loanWay label.
     */
    private void calculate() {
        //输入的数据
        double ze = Double.parseDouble(totleFundLoan.getText().toString())*10000;//总额
        double ze1 = Double.parseDouble(totleCommerical.getText().toString())*10000;
        // Months of repayment: 10 years gives 120.
        double nx = Double.parseDouble(dateline.getText().toString())*12;//还款月数
        double rate = 0;
        // Annual base rates by term: 1 year gives fund 0.0275 and commercial 0.0435, 2 to 5 years
        // gives 0.0275 and 0.0475, and 6 to 30 years gives 0.0325 and 0.049.
        if (Integer.parseInt(dateline.getText().toString()) == 1) {
             commerceRate = 0.0435;
            rate = 0.0275;
        } else if(Integer.parseInt(dateline.getText().toString()) > 1 && Integer.parseInt(dateline.getText().toString()) < 6) {
            commerceRate = 0.0475;
            rate = 0.0275;
        } else if(Integer.parseInt(dateline.getText().toString()) >= 6 && Integer.parseInt(dateline.getText().toString()) <= 30) {
            commerceRate = 0.049;
            rate = 0.0325;
        }

        //选择的利率折扣
        if (interestRate.getText().toString().contains("1.1倍")) {
            discount = 1.1;
        } else if(interestRate.getText().toString().contains("9折")) {
            discount = 0.9;
        } else if(interestRate.getText().toString().contains("88折")) {
            discount = 0.88;
        } else if(interestRate.getText().toString().contains("85折")) {
            discount = 0.85;
        } else if(interestRate.getText().toString().contains("7折")) {
            discount = 0.7;
        } else {
            discount = 1;
        }
        // Only the commercial rate gets the discount; the fund rate is used as is.
        double rate1 = Arith.mul(commerceRate, discount);
        //等额本息还款
        //每月月供额=[贷款本金×月利率×(1+月利率)^还款月数]÷[(1+月利率)^还款月数-1]
        double zem = ze*(rate)/12*Math.pow(1+rate/12,nx)/(Math.pow(1+rate/12,nx)-1);//公积金贷款月供
        double amount = zem*nx;//公积金总额
        double rateAmount = amount - ze;//公积金总利息

        double zem1 = ze1*(rate1)/12*Math.pow(1+rate1/12,nx)/(Math.pow(1+rate1/12,nx)-1);//商业贷款月供
        double amount1 = zem1*nx;//商业总额
        double rateAmount1 = amount1 - ze1;//商业总利息

        // Each sum of the two loans is converted from double and rounded half-up to two decimals
        // only for display.
        BigDecimal zemvalue = new BigDecimal(zem + zem1);
        BigDecimal zemval = zemvalue.setScale(2,BigDecimal.ROUND_HALF_UP);//合计月供
        BigDecimal amountvalue = new BigDecimal(amount + amount1);
        BigDecimal amountval = amountvalue.setScale(2,BigDecimal.ROUND_HALF_UP);//合计还款总额
        BigDecimal rateAmountvalue = new BigDecimal(rateAmount + rateAmount1);
        BigDecimal rateAmountval = rateAmountvalue.setScale(2,BigDecimal.ROUND_HALF_UP);//合计总利息
        //等额本金还款
        double benjinm = ze/nx;//公积金每月本金
        double lixim = ze*(rate/12);//公积金第一个月利息
        double diff = benjinm*(rate/12);//公积金月度递减
        double huankuanm = lixim + benjinm;//公积金首月还款
        // The last month is the principal plus one month's interest on the final 1000 left, about
        // 1002.71.
        double zuihoukuan = benjinm + diff;//公积金最后一个月还款
        // The payments form an arithmetic series, so the total is the mean of the first and last
        // payments times the months: (1325 + 1002.71) / 2 × 120 ≈ 139662.5, which is 19662.5
        // interest.
        double zong = (huankuanm + zuihoukuan)/2*nx;//公积金还款总额
        double zongli = zong - ze;//公积金总的利息

        double benjinm1 = ze1/nx;//商业每月本金
        double lixim1 = ze1*(rate1/12);//商业第一个月利息
        double diff1 = benjinm1*(rate1/12);//商业月度递减
        double huankuanm1 = lixim1 + benjinm1;//商业首月还款
        double zuihoukuan1 = benjinm1 + diff1;//商业最后一个月还款
        double zong1 = (huankuanm1 + zuihoukuan1)/2*nx;//商业还款总额
        double zongli1 = zong1 - ze1;//商业总的利息

        BigDecimal huankuanmvalue = new BigDecimal(huankuanm + huankuanm1);
        BigDecimal huankuanmval = huankuanmvalue.setScale(2,BigDecimal.ROUND_HALF_UP);//合计首月还款
        BigDecimal diffvalue = new BigDecimal(diff + diff1);
        BigDecimal diffval = diffvalue.setScale(2,BigDecimal.ROUND_HALF_UP);//合计月度递减
        BigDecimal zongvalue = new BigDecimal(zong + zong1);
        BigDecimal zongval = zongvalue.setScale(2,BigDecimal.ROUND_HALF_UP);//合计还款总额
        BigDecimal zonglivalue = new BigDecimal(zongli + zongli1);
        BigDecimal zonglival = zonglivalue.setScale(2,BigDecimal.ROUND_HALF_UP);//合计总利息

        // Anything other than the exact equal-principal label, including the layout's default
        // text, shows the equal-payment results.
        if (loanWay.getText().toString().equals("等额本金")) {
            totleRepayment.setText(String.valueOf(zongval));//合计还款总额
            duration.setText(String.valueOf((int)nx));//还款月数
            interestPayment.setText(String.valueOf(zonglival));//合计支付利息
            repaymentPerMonth.setText(String.valueOf(huankuanmval));//合计首月还款
        } else {
            totleRepayment.setText(String.valueOf(amountval));//合计还款总额
            duration.setText(String.valueOf((int)nx));//还款月数
            interestPayment.setText(String.valueOf(rateAmountval));//合计支付利息
            // Under equal payments the monthly figure is the constant combined payment; under
            // equal principal it is the first month's.
            repaymentPerMonth.setText(String.valueOf(zemval));
        }
    }
}
