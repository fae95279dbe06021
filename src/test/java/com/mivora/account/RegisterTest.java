/*
 * Registers a new agent starting from the 个人 tab of MainActivity, going through LoginActivity into
 * the two-step registration. The first registration screen is left right after asking for the SMS
 * code, and that code is then used on a newly opened one. The test checks three refusals and the
 * terms page, then fills the second step. After that, both registration screens must finish, a
 * cookie must be stored, and the tab must show the new agent and the store. mineTab is shared with
 * other tests.
 */
package com.mivora.account;

import static com.mivora.account.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TabHost;

import com.mivora.AppTest;
import com.mivora.R;
import com.mivora.activity.common.ClauseActivity;
import com.mivora.activity.common.LoginActivity;
import com.mivora.activity.common.MainActivity;
import com.mivora.activity.common.Register2Activity;
import com.mivora.activity.common.RegisterActivity;
import com.mivora.tools.SharePTool;

import org.junit.Test;

/** Register in two steps from the 个人 tab's login, then the tab shows the new agent. */
public class RegisterTest extends AppTest {

    /**
     * Starts MainActivity and switches to tab index 2, the 个人 tab, running idle before returning
     * so callers act on the tab's content.
     */
    static MainActivity mineTab() {
        MainActivity main = start(MainActivity.class, new Intent());
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        idle();
        return main;
    }

    @Test
    public void registersAndLogsIn() {
        MainActivity main = mineTab();
        click(main, "点击登录");
        LoginActivity login = next(main, LoginActivity.class);
        click(login, "注册账号");
        RegisterActivity reg = next(login, RegisterActivity.class);

        String tel = "13700000521";
        type(reg, R.id.id_user_name, tel);
        reg.findViewById(R.id.id_get_captcha).performClick();
        waitFor(() -> ("短信已发送至\n" + tel).equals(toast()));
        reg.findViewById(R.id.id_back).performClick(); // the SMS comes after the user left: its code works on the screen opened again
        click(main, "点击登录");
        click(login = next(main, LoginActivity.class), "注册账号");
        reg = next(login, RegisterActivity.class);
        type(reg, R.id.id_user_name, tel);
        type(reg, R.id.id_captcha, server.lastSmsCode(tel));
        // Each row holds the password, its confirmation and the expected toast. The rows are
        // ordered so that every earlier check passes: a four-character password fails the length
        // check, mismatching ones fail next, and matching ones still fail while the terms box is
        // unchecked.
        String[][] refused = {{"1234", "1234", "密码位数错误"}, {"abc123", "abc124", "两次输入密码不一致"},
                {"abc123", "abc123", "请同意房微爱服务条款"}};
        for (String[] r : refused) {
            type(reg, R.id.id_pwd, r[0]);
            type(reg, R.id.id_confirm_pwd, r[1]);
            reg.findViewById(R.id.id_next_btn).performClick();
            assertEquals(r[2], toast());
        }
        click(reg, "服务条款");
        // The terms link opens ClauseActivity, and the box is then ticked directly on the first
        // registration screen.
        assertTrue(shows(next(reg, ClauseActivity.class), "服务条款"));
        ((CheckBox) reg.findViewById(R.id.id_check_box)).setChecked(true);
        reg.findViewById(R.id.id_next_btn).performClick();
        Register2Activity reg2 = next(reg, Register2Activity.class);

        type(reg2, R.id.id_register_code, "REG001");
        type(reg2, R.id.id_real_name, "孙经纪");
        reg2.findViewById(R.id.id_register_btn).performClick();
        waitFor(() -> shows(main, "孙经纪"));
        // Both registration steps finish once the new agent appears on the tab.
        assertTrue(reg2.isFinishing() && reg.isFinishing());
        assertFalse(SharePTool.getCookie(main).isEmpty());
        // The tab also names the agent's store.
        assertTrue(shows(main, "天津和平路门店"));
    }
}
