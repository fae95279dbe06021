/*
 * Drives LoginActivity through its empty-field checks, a refused and an accepted login, and the
 * lock that follows five wrong passwords. type and login fill the phone and password fields and
 * press the button, and other tests in this package reuse them. A successful login is checked by
 * the activity's OK result, the stored cookie and pin, and the newest broadcast carrying the push
 * alias. A locked account opens UnLockActivity with the phone number, and a valid store code there
 * finishes both screens with OK.
 */
package com.mivora.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mivora.AppTest;
import com.mivora.R;
import com.mivora.activity.common.LoginActivity;
import com.mivora.activity.common.UnLockActivity;
import com.mivora.tools.SharePTool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

/** Log in, and the account locked by repeated wrong passwords unlocked by its store code. */
public class LoginTest extends AppTest {

    /**
     * setText fires the field's text watchers, so typing a store code further down is enough to
     * start its lookup without pressing a button.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void login(LoginActivity login, String tel, String pwd) {
        type(login, R.id.id_user_name, tel);
        type(login, R.id.id_pass_word, pwd);
        login.findViewById(R.id.id_login_btn).performClick();
    }

    @Test
    public void logsInWithRightPasswordOnly() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        // Empty input is refused in order: the phone is checked first, then the password once a
        // phone is present.
        login.findViewById(R.id.id_login_btn).performClick();
        assertEquals("请输入账号", toast());
        type(login, R.id.id_user_name, "13800000001");
        login.findViewById(R.id.id_login_btn).performClick();
        assertEquals("请输入密码", toast());

        login(login, "13800000001", "654321");
        // Only the prefix is matched because the rest of the message varies, such as the count of
        // tries left; String.valueOf keeps a null toast from throwing.
        waitFor(() -> String.valueOf(toast()).startsWith("密码错误"));
        // A refused login stores no cookie.
        assertTrue(SharePTool.getCookie(login).isEmpty());

        login(login, "13800000001", "123456");
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(!SharePTool.getCookie(login).isEmpty());
        assertEquals("pin13800000001", SharePTool.getPin(login));
        // The newest broadcast must carry the pin as its alias and error code 0. The -1 default
        // makes a missing error extra fail the check instead of passing as 0.
        List<Intent> sent = shadowOf((Application) context()).getBroadcastIntents();
        Intent alias = sent.get(sent.size() - 1);
        assertEquals(JPushInterface.ACTION_RECEIVE_MESSAGE, alias.getAction());
        assertEquals("pin13800000001", alias.getStringExtra(JPushInterface.EXTRA_ALIAS));
        assertEquals(0, alias.getIntExtra(JPushInterface.EXTRA_ERROR_CODE, -1));
    }

    @Test
    public void lockedAccountUnlocksByStoreCode() {
        // This login screen is set up and closed before the account locks, so the check further
        // down can prove it starts no unlock screen of its own.
        ActivityController<LoginActivity> closed = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup();
        closed.get().findViewById(R.id.id_back).performClick(); // an earlier login screen, closed
        closed.pause().stop().destroy();
        LoginActivity login = start(LoginActivity.class, new Intent());
        // Four wrong tries count down the attempts left as 4, 3, 2, 1, and the fifth wrong try
        // below locks the account.
        for (int i = 4; i >= 1; i--) {
            login(login, "13800000002", "000000");
            String left = "还可尝试" + i + "次";
            // left is declared inside the loop, so each lambda captures its own final value.
            waitFor(() -> String.valueOf(toast()).contains(left));
        }
        login(login, "13800000002", "000000");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals("密码错误次数过多，账号已锁定，请输入门店编码解锁", toast()); // let it pass before the store code's answer
        Intent toUnlock = shadowOf(login).peekNextStartedActivity();
        assertEquals("13800000002", toUnlock.getStringExtra("tel"));
        UnLockActivity unlock = next(login, UnLockActivity.class);
        // getNextStartedActivity removes what it returns; null here means the closed login screen
        // started nothing.
        assertNull(shadowOf(closed.get()).getNextStartedActivity()); // one unlock screen: none from the closed login

        type(unlock, R.id.store_no, "TJ99999");
        // An unknown store code is answered with a toast, and the valid code typed next fills in
        // the store name.
        waitFor(() -> "门店编码不存在".equals(toast()));
        TextView storeName = (TextView) unlock.findViewById(R.id.store_name);
        type(unlock, R.id.store_no, "TJ00002");
        waitFor(() -> storeName.getText().toString().equals("天津南开门店"));

        unlock.findViewById(R.id.submit_btn).performClick();
        waitFor(unlock::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
        assertEquals("pin13800000002", SharePTool.getPin(unlock));
        // Delivering the unlock screen's OK result must finish the login screen with OK as well.
        shadowOf(login).receiveResult(toUnlock, Activity.RESULT_OK, new Intent());
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }
}
