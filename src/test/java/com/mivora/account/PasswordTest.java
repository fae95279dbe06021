package com.mivora.account;

import static com.mivora.account.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.mivora.AppTest;
import com.mivora.R;
import com.mivora.activity.common.ForgetEditPwdActivity;
import com.mivora.activity.common.LoginActivity;
import com.mivora.activity.common.MainActivity;

import org.junit.Test;

import java.time.Duration;

/** Forgot password from the login screen, then change it back from the 个人 tab; only the newest one logs in. */
public class PasswordTest extends AppTest {

    /**
     * This test ends by setting the password back to 123456, which other tests log in with for
     * this number.
     */
    static final String TEL = "13800000002";

    static void askCode(ForgetEditPwdActivity edit) {
        type(edit, R.id.id_user_name, TEL);
        edit.findViewById(R.id.id_get_captcha).performClick();
        // The exact text, newline included, and for this number only.
        waitFor(() -> ("短信已发送至\n" + TEL).equals(toast()));
    }

    /** Types the code the phone received, the new password twice, and submits. */
    static void setPassword(ForgetEditPwdActivity edit, String pwd) {
        type(edit, R.id.id_user_name, TEL);
        // The code from the latest request for this number.
        type(edit, R.id.id_captcha, server.lastSmsCode(TEL));
        type(edit, R.id.id_pwd, pwd);
        type(edit, R.id.id_confirm_pwd, pwd);
        edit.findViewById(R.id.id_submit_btn).performClick();
        waitFor(edit::isFinishing);
        assertEquals("密码修改成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
    }

    /** Only the new password logs in; the user waits a moment between tries so the same toast shows again. */
    static void onlyNewLogsIn(String old, String pwd) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        LoginActivity login = start(LoginActivity.class, new Intent());
        LoginTest.login(login, TEL, old);
        waitFor(() -> String.valueOf(toast()).startsWith("密码错误"));
        LoginTest.login(login, TEL, pwd);
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void forgotThenChangedPasswordLogsIn() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        click(login, "忘记密码");
        ForgetEditPwdActivity left = next(login, ForgetEditPwdActivity.class);
        assertTrue(shows(left, "忘记密码"));
        askCode(left);
        left.findViewById(R.id.id_back).performClick(); // the SMS comes after the user left: its code works on the screen opened again
        click(login, "忘记密码");
        // The code was asked for on the screen that was closed, and it is used here on the newly
        // opened one.
        setPassword(next(login, ForgetEditPwdActivity.class), "abc123");
        onlyNewLogsIn("123456", "abc123");

        // Logged in by onlyNewLogsIn, so the 个人 tab shows the agent's name.
        MainActivity main = RegisterTest.mineTab();
        waitFor(() -> shows(main, "李经纪"));
        click(main, "修改密码");
        Intent toEdit = shadowOf(main).peekNextStartedActivity();
        ForgetEditPwdActivity change = next(main, ForgetEditPwdActivity.class);
        assertTrue(shows(change, "修改密码"));
        // The same SMS toast showed earlier for this number; waiting lets it pass so askCode sees
        // the new one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        askCode(change);
        setPassword(change, "123456");
        // After the change, the main screen shows the logged-out state.
        shadowOf(main).receiveResult(toEdit, Activity.RESULT_OK, new Intent());
        assertTrue(shows(main, "点击登录"));
        onlyNewLogsIn("abc123", "123456");
    }
}
