/*
 * Covers the quick recommendation form end to end. An empty form is refused for the house first. A
 * house is then chosen in SelectHousesActivity, where a late page-2 answer must not overwrite a
 * search result. Next come refusals for name, phone and visit time in that order, a failed save
 * that keeps the form open, and a successful save that raises today's count by one. send() and
 * recommend() are shared helpers that other tests use to create recommendations, with the house
 * passed in through intent extras.
 */
package com.mivora.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TabHost;
import android.widget.TextView;

import com.mivora.AppTest;
import com.mivora.R;
import com.mivora.activity.common.MainActivity;
import com.mivora.activity.manage.recomment.ClientListActivity;
import com.mivora.activity.manage.recomment.RecommendClientsActivity;
import com.mivora.activity.manage.recomment.SelectHousesActivity;
import com.mivora.base.OkHttpClientManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** 快速推荐: customer, house from SelectHousesActivity, visit time, notes; each missing item refused; the counts follow. */
public class RecommendTest extends AppTest {

    /**
     * Reads a TextView's text by id; other tests in this package use it as well.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Picks the visit time (the picker's 确定), presses 推荐 and returns the toast. */
    static String send(RecommendClientsActivity r) {
        r.findViewById(R.id.id_visit_time).performClick();
        // idle() lets the time picker dialog show before it is taken as the latest dialog.
        idle();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        r.findViewById(R.id.id_send_btn).performClick();
        // The save answers asynchronously, so the wait lasts until some toast exists before its
        // text is returned.
        waitFor(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        return toast();
    }

    /** Recommends a typed-in customer to a house, as from the house's 推荐客户 (house given by the house). */
    static String recommend(String name, String tel, String houseCode, String houseName) {
        // Because the house comes in the extras, no house pick is needed, and send() accepts the
        // picker's preset time. Commission and distance are fixed values.
        RecommendClientsActivity r = start(RecommendClientsActivity.class, new Intent()
                .putExtra("houseCode", houseCode).putExtra("houseName", houseName).putExtra("commission", "2%").putExtra("distance", "1km"));
        ClientListTest.type(r, R.id.id_input_name, name);
        ClientListTest.type(r, R.id.id_input_phone, tel);
        return send(r);
    }

    @Test
    public void recommendFromQuickButtonCountsFollow() {
        login("13800000001", "123456");
        MainActivity main = start(MainActivity.class, new Intent());
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        waitFor(() -> !shows(main, "登录"));
        // today is read first so the end can expect exactly one more; for example, 4 becomes 5.
        int today = ManageTabTest.count(main, R.id.id_today);
        main.findViewById(R.id.id_fast_recomment).performClick();
        RecommendClientsActivity r = next(main, RecommendClientsActivity.class);
        // The house is checked before the name and phone: an empty form is refused with 请选择楼盘.
        r.findViewById(R.id.id_send_btn).performClick();
        assertEquals("请选择楼盘", toast());

        r.findViewById(R.id.id_add_houses).performClick();
        // The started intent is taken from the shadow and started by hand so the test holds the
        // houses screen and can relay its result later.
        Intent toHouses = shadowOf(r).getNextStartedActivity();
        SelectHousesActivity houses = start(SelectHousesActivity.class, toHouses);
        waitFor(() -> shows(houses, "梅江湾")); // the first answer in before the search's
        RecyclerView rows = (RecyclerView) houses.findViewById(R.id.id_houses_list);
        failing("pageIndex=2", -1, () -> { // the next page answers after the search's answer
            rows.scrollBy(0, 100000);
            ClientListTest.type(houses, R.id.id_search, "海河");
            waitFor(() -> shows(houses, "海河华府") && !shows(houses, "梅江湾"));
        });
        // Waiting until OkHttp's dispatcher has no running calls, then idling, lets the late
        // page-2 answer arrive and be handled before the check below.
        waitFor(() -> OkHttpClientManager.getInstance().getClient().getDispatcher().getRunningCallCount() == 0);
        idle();
        assertTrue(shows(houses, "海河华府")); // the late page leaves the search's answer
        click(houses, "海河华府");
        houses.findViewById(R.id.id_confirm).performClick();
        // The houses screen's result code and intent are passed to the form, which fills in the
        // house name, commission and distance from them.
        shadowOf(r).receiveResult(toHouses, shadowOf(houses).getResultCode(), shadowOf(houses).getResultIntent());
        assertEquals("海河华府", text(r, R.id.id_houses_name));
        assertEquals("2%", text(r, R.id.id_commission));
        // Only the suffix is checked, because the distance figure is computed.
        assertTrue(text(r, R.id.id_houses_distant).endsWith("km"));

        r.findViewById(R.id.id_send_btn).performClick();
        assertEquals("请输入客户名", toast());
        // Each press adds one field and meets the next refusal: name, then phone, then visit time.
        // The notes are never required.
        ClientListTest.type(r, R.id.id_input_name, "钱多多");
        r.findViewById(R.id.id_send_btn).performClick();
        assertEquals("请输入客户手机号", toast());
        ClientListTest.type(r, R.id.id_input_phone, "13712340011");
        r.findViewById(R.id.id_send_btn).performClick();
        assertEquals("请选择预计到访时间", toast());
        ClientListTest.type(r, R.id.id_input_notes, "周末看房");
        r.findViewById(R.id.id_visit_time).performClick();
        idle();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // With the save request failing, freed() expects the spinner to close and the form to stay
        // open. send() then picks the time again and the save succeeds.
        failing("saveAppRecommend", 0, () -> VisitTest.freed(r, r.findViewById(R.id.id_send_btn)));
        assertEquals("推荐成功", send(r));
        assertTrue(r.isFinishing());
        waitFor(() -> ManageTabTest.count(main, R.id.id_today) == today + 1);

        // A second form takes its customer from ClientListActivity instead; picking the customer
        // saved above must fill in that customer's phone.
        main.findViewById(R.id.id_fast_recomment).performClick();
        RecommendClientsActivity again = next(main, RecommendClientsActivity.class);
        again.findViewById(R.id.id_select_clients).performClick();
        Intent toClients = shadowOf(again).getNextStartedActivity();
        ClientListActivity clients = start(ClientListActivity.class, toClients);
        waitFor(() -> shows(clients, "钱多多"));
        ClientListTest.pick(clients, "钱多多");
        shadowOf(again).receiveResult(toClients, shadowOf(clients).getResultCode(), shadowOf(clients).getResultIntent());
        assertEquals("13712340011", text(again, R.id.id_input_phone));
    }
}
