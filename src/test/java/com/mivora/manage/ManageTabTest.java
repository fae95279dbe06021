/*
 * Checks the 管理 tab (index 1 of the main TabHost) step by step. While signed out, both the
 * customer entry and the card button start LoginActivity. After login and a RESULT_OK handed back,
 * the button reads 快速推荐. A pull-down refresh then fills the day, month and year counts, and each
 * entry opens its own screen. count() reads a number from a TextView and is reused by other tests
 * in this package.
 */
package com.mivora.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabHost;
import android.widget.TextView;

import com.mivora.AppTest;
import com.mivora.R;
import com.mivora.activity.common.LoginActivity;
import com.mivora.activity.common.MainActivity;
import com.mivora.activity.manage.recomment.ClientListActivity;
import com.mivora.activity.manage.recomment.RecommendClientsActivity;
import com.mivora.activity.manage.recomment.RecommentHistoryActivity;
import com.mivora.activity.manage.wallet.WalletActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The 管理 tab: entries behind a login, the 推荐客户 card's counts and its 登录 / 快速推荐 button. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ManageTabTest extends AppTest {

    /**
     * Throws NumberFormatException when the label is not a plain integer, such as an empty label
     * before the first load.
     */
    static int count(Activity a, int id) {
        return Integer.parseInt(((TextView) a.findViewById(id)).getText().toString());
    }

    @Test
    public void entriesAskLoginFirstThenOpenAndCountsShow() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        idle();
        TextView button = (TextView) main.findViewById(R.id.id_fast_recomment);
        assertEquals("登录", button.getText().toString());
        main.findViewById(R.id.id_management_customer).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The login intent is kept so that the same intent can be handed to receiveResult, which
        // is what makes the tab switch its button text.
        button.performClick();
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        login("13800000002", "123456");
        shadowOf(main).receiveResult(toLogin, Activity.RESULT_OK, new Intent());
        assertEquals("快速推荐", button.getText().toString());

        pullDown(main.findViewById(R.id.id_refresh));
        // Waiting for today > 0 means the account needs at least one recommendation today. The
        // next check expects year ≥ month ≥ today, because each period contains the shorter one.
        waitFor(() -> count(main, R.id.id_today) > 0);
        assertTrue(count(main, R.id.id_year) >= count(main, R.id.id_month) && count(main, R.id.id_month) >= count(main, R.id.id_today));

        screenshot(main, "manage-tab");
        // ids and screens are parallel arrays: entry i must start screens[i], so both need the
        // same length and order.
        int[] ids = {R.id.id_management_customer, R.id.id_management_recommend, R.id.id_management_wallet, R.id.id_fast_recomment};
        Class<?>[] screens = {ClientListActivity.class, RecommentHistoryActivity.class, WalletActivity.class, RecommendClientsActivity.class};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
