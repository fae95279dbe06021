/*
 * Opens the wallet from tab 2 without logging in and checks three screens. The wallet shows 0.00
 * and data9, 快速提现 refuses an empty amount, and its card row opens a dialog. That dialog's 添加银行卡
 * item starts AddBankCardActivity, which refuses an empty card number. Nothing waits on a network
 * request: each check runs right after its click.
 */
package com.mivora.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TabHost;

import com.mivora.AppTest;
import com.mivora.R;
import com.mivora.activity.common.MainActivity;
import com.mivora.activity.manage.wallet.AddBankCardActivity;
import com.mivora.activity.manage.wallet.TixianActivity;
import com.mivora.activity.manage.wallet.WalletActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** 个人 > 钱包, 快速提现 with the card dialog, and 添加银行卡: no endpoint, they behave as written. */
public class WalletTest extends AppTest {

    @Test
    public void walletWithdrawAndAddCard() {
        MainActivity main = start(MainActivity.class, new Intent());
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        idle();
        main.findViewById(R.id.id_wallet_layout).performClick();
        WalletActivity wallet = next(main, WalletActivity.class);
        assertTrue(shows(wallet, "0.00") && shows(wallet, "data9"));

        click(wallet, "快速提现");
        TixianActivity tixian = next(wallet, TixianActivity.class);
        click(tixian, "确认提现");
        assertEquals("请输入提现金额", toast());
        tixian.findViewById(R.id.id_card_layout).performClick();
        // idle() lets the card dialog show before it is taken as the latest dialog.
        idle();
        Dialog cards = ShadowDialog.getLatestDialog();
        assertTrue(cards.isShowing());
        click(cards.getWindow().getDecorView(), "+ 添加银行卡");
        AddBankCardActivity add = next(tixian, AddBankCardActivity.class);
        click(add, "提交");
        assertEquals("请输入卡号", toast());
    }
}
