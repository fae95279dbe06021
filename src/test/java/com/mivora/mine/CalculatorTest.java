/*
 * Opens the calculator from tab 2 and fills each of its three pager pages: commercial, fund and
 * combined. The expected total, months, interest and monthly payment come from the formulas in the
 * class comment. Amounts are typed in units of 10,000, so 100 means 1,000,000. calculate() types
 * the amount and years and presses the button, choose() picks an item from a row's sheet, and
 * segment() taps the loan-type control and checks that the pager follows. The second test checks
 * each refusal and that a refused input leaves the results untouched.
 */
package com.mivora.mine;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.mivora.AppTest;
import com.mivora.R;
import com.mivora.activity.common.MainActivity;
import com.mivora.activity.mine.calculator.CalculatorActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The mortgage calculator from the 个人 tab. Expected figures are from the standard formulas: 等额本息 monthly
 * P·r(1+r)^n/((1+r)^n−1), total = monthly·n; 等额本金 first month P/n + P·r, total = P + P·r(n+1)/2 (r = yearly rate/12).
 */
public class CalculatorTest extends AppTest {

    @Test
    public void loansGiveTotalMonthsInterestAndMonthlyPayment() {
        CalculatorActivity calc = calculator();
        View commercial = calc.fragments.get(0).getView();
        calculate(commercial, R.id.id_totle_loan, "100", "30");
        // With P = 1,000,000, r = 0.049/12 and n = 360, the payment is 5307.27 a month. The total
        // 1910616.19 comes from the unrounded payment, since 5307.27 × 360 would be 1910617.20.
        assertResult(commercial, "1910616.19", "360", "910616.19", "5307.27"); // 4.9%
        choose(commercial, R.id.id_loan_way, "等额本金");
        calculate(commercial, R.id.id_totle_loan, "100", "30");
        // 等额本金: the first month is 1000000/360 + 1000000 × 0.049/12 = 2777.78 + 4083.33 = 6861.11,
        // and the interest is 4083.33… × 361/2 = 737041.67.
        assertResult(commercial, "1737041.67", "360", "737041.67", "6861.11");
        assertEquals("首月还款：", text(commercial, R.id.id_month_tip));
        choose(commercial, R.id.id_loan_way, "等额本息");
        choose(commercial, R.id.id_interest_rate, "7折");
        calculate(commercial, R.id.id_totle_loan, "20", "3");
        // 7折 gives a rate of 4.75% × 0.7 = 3.325% over 36 months on a principal of 200,000.
        assertResult(commercial, "210417.53", "36", "10417.53", "5844.93"); // 4.75% x 0.7

        segment(calc, 1);
        View fund = calc.fragments.get(1).getView();
        calculate(fund, R.id.id_totle_loan, "50", "20");
        assertResult(fund, "680634.91", "240", "180634.91", "2835.98"); // 3.25%

        segment(calc, 2);
        View group = calc.fragments.get(2).getView();
        ((EditText) group.findViewById(R.id.id_fund_loan)).setText("30");
        choose(group, R.id.id_loan_way, "等额本金");
        choose(group, R.id.id_interest_rate, "9折");
        calculate(group, R.id.id_commercial_loan, "70", "10");
        // Both parts use 等额本金 over 120 months. Fund: 2500 + 812.50 = 3312.50 a month. Commercial
        // at 4.41%: 5833.33 + 2572.50 = 8405.83. The sum is 11718.33, and the interest is (812.50
        // + 2572.50) × 60.5 = 204792.50.
        assertResult(group, "1204792.50", "120", "204792.50", "11718.33"); // 3.25% + 4.9% x 0.9
    }

    @Test
    public void missingAmountOrTermOrTermOver30YearsIsRefused() {
        CalculatorActivity calc = calculator();
        View commercial = calc.fragments.get(0).getView();
        calculate(commercial, R.id.id_totle_loan, "", "10");
        assertEquals("请输入贷款金额", toast());
        calculate(commercial, R.id.id_totle_loan, "100", "");
        assertEquals("请输入贷款期限", toast());
        // "00" reads as zero years and is refused just like an empty term.
        calculate(commercial, R.id.id_totle_loan, "100", "00");
        assertEquals("请输入贷款期限", toast());
        calculate(commercial, R.id.id_totle_loan, "100", "31");
        assertEquals("贷款期限不能超过30年", toast());
        // After the refusals, the total still shows its starting "0".
        assertEquals("0", text(commercial, R.id.id_totle_repayment));
        segment(calc, 2);
        View group = calc.fragments.get(2).getView();
        // On the combined page, a missing fund amount is refused before the commercial amount is
        // checked.
        calculate(group, R.id.id_commercial_loan, "70", "10");
        assertEquals("请输入公积金贷款金额", toast());
        ((EditText) group.findViewById(R.id.id_fund_loan)).setText("30");
        calculate(group, R.id.id_commercial_loan, "", "10");
        assertEquals("请输入商业贷款金额", toast());
        calculate(group, R.id.id_commercial_loan, "70", "00");
        assertEquals("请输入贷款期限", toast());
    }

    /**
     * Starts a new main activity for each test and opens the calculator from the 个人 tab's entry.
     */
    private CalculatorActivity calculator() {
        MainActivity main = start(MainActivity.class, new Intent());
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        idle();
        click(main, "房贷计算器");
        return next(main, CalculatorActivity.class);
    }

    private static void calculate(View page, int amountId, String amount, String years) {
        ((EditText) page.findViewById(amountId)).setText(amount);
        ((EditText) page.findViewById(R.id.id_dateline)).setText(years);
        page.findViewById(R.id.id_calculator_btn).performClick();
        idle();
    }

    /** Opens a row's sheet and picks the item that contains the text. */
    private static void choose(View page, int rowId, String item) {
        page.findViewById(rowId).performClick();
        idle();
        // The first view matching the text is taken, and the loop climbs to its clickable
        // ancestor, the sheet row that takes the click.
        View v = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item).get(0);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    /** Taps the loan type's segment (商业贷款|公积金贷款|组合贷款). */
    private static void segment(CalculatorActivity calc, int index) {
        View s = calc.findViewById(R.id.id_loan_type);
        long t = SystemClock.uptimeMillis();
        // Only an ACTION_UP at the centre of the index-th third is dispatched: x = width × (index
        // + 0.5)/3. For example, index 2 on a 300-px control gives x = 250.
        s.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, s.getWidth() * (index + 0.5f) / 3, s.getHeight() / 2f, 0));
        idle();
        assertEquals(index, ((ViewPager) calc.findViewById(R.id.id_calculator_pager)).getCurrentItem());
    }

    private static void assertResult(View page, String total, String months, String interest, String monthly) {
        assertEquals(total, text(page, R.id.id_totle_repayment));
        assertEquals(months, text(page, R.id.id_duration));
        assertEquals(interest, text(page, R.id.id_interest_payment));
        assertEquals(monthly, text(page, R.id.id_repayment_per_month));
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
