/*
 * Checks what MainActivity does as it starts: a version check that can show UpdateDialog, and
 * opening the screen named by push extras. updateDialog starts a new MainActivity, keeps it in the
 * static main, and waits until the latest dialog differs from the one passed in, so each call sees
 * only a newly shown dialog. The version reported by server is changed inside try and set back to
 * 1.1.0 in finally for the tests that follow. owner unwraps a dialog's context to find the
 * activity that showed it.
 */
package com.mivora.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mivora.AppTest;
import com.mivora.R;
import com.mivora.activity.common.LoginActivity;
import com.mivora.activity.common.MainActivity;
import com.mivora.activity.common.UpdateDialog;
import com.mivora.activity.home.HouseDetailActivity;
import com.mivora.activity.manage.recomment.ClientListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** What MainActivity does as it starts: the version check, and the screen a push notification names. */
public class StartChecksTest extends AppTest {

    /**
     * updateDialog sets this so the test can read what the dialog's activity started, such as the
     * download intent.
     */
    static MainActivity main;

    static UpdateDialog updateDialog(Dialog before) {
        main = start(MainActivity.class, new Intent());
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        return (UpdateDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void olderVersionGetsUpdateDialog() {
        // Passing the current latest dialog, which may be null, means any dialog shown afterwards
        // counts as new.
        UpdateDialog dialog = updateDialog(ShadowDialog.getLatestDialog());
        assertEquals("1.新增地图找房\n2.优化推荐流程\n3.修复已知问题",
                ((TextView) dialog.findViewById(R.id.id_update_message)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.id_cancel).getVisibility());
        dialog.findViewById(R.id.id_update).performClick();
        // A normal update closes the dialog and opens the download page through ACTION_VIEW.
        assertFalse(dialog.isShowing());
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString().startsWith("https://www.pgyer.com/"));

        try {
            server.setLatestVersion("1.2.0", true);
            UpdateDialog forced = updateDialog(dialog);
            // For a forced update, the cancel button is gone and the dialog cannot be cancelled,
            // so pressing update leaves it showing.
            assertEquals(View.GONE, forced.findViewById(R.id.id_cancel).getVisibility());
            assertFalse(shadowOf(forced).isCancelable());
            forced.findViewById(R.id.id_update).performClick();
            assertTrue(forced.isShowing());

            server.setLatestVersion("1.0.0", false);
            // The wait also lasts at least one second, so an update dialog that appeared late
            // would still have time to show and fail the check; at 1.0.0 the latest dialog must
            // stay the forced one.
            long until = System.currentTimeMillis() + 1000;
            MainActivity latest = start(MainActivity.class, new Intent());
            waitFor(() -> shows(latest, "海河华府") && System.currentTimeMillis() > until);
            assertTrue(ShadowDialog.getLatestDialog() == forced);
        } finally {
            server.setLatestVersion("1.1.0", false);
        }

        ActivityController<MainActivity> turned = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity old = turned.get();
        // Waits until the first activity has its dialog before recreating, so the count below
        // starts from exactly one dialog on it.
        waitFor(() -> owner(ShadowDialog.getLatestDialog()) == old);
        turned.recreate(); // the screen turned: the next update dialog shows on the new one only
        waitFor(() -> owner(ShadowDialog.getLatestDialog()) == turned.get());
        // Across all shown dialogs, only one belongs to the first activity, so none was added to
        // it after recreate.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> owner(d) == old).count());
    }

    static Object owner(Dialog d) {
        // The cast expects the dialog's context to be a wrapper, and its base context is the
        // activity compared against.
        return ((ContextWrapper) d.getContext()).getBaseContext();
    }

    static MainActivity pushed(int pushCode, String code) {
        // url is always sent empty; code may be null, as in the 61 case.
        return start(MainActivity.class, new Intent().putExtra("pushCode", pushCode).putExtra("code", code).putExtra("url", ""));
    }

    @Test
    public void pushOpensNamedScreen() {
        // pushCode 5 with house code TJ001 opens that house's detail.
        HouseDetailActivity house = next(pushed(5, "TJ001"), HouseDetailActivity.class);
        waitFor(() -> shows(house, "海河华府"));

        LoginActivity login = start(LoginActivity.class, new Intent());
        // A login comes first; then pushCode 61 with no code opens ClientListActivity, whose list
        // fills in.
        LoginTest.login(login, "13800000002", "123456");
        waitFor(login::isFinishing);
        ClientListActivity clients = next(pushed(61, null), ClientListActivity.class);
        waitFor(() -> shows(clients, "陈先生"));
    }
}
