/*
 * Checks the collected-houses screen reached from the second main tab. With no collection it shows
 * the empty message. Eleven houses, TJ001 to TJ011, are then collected from their detail screens.
 * The reopened list shows ten, and scrolling to the end loads the eleventh. A tap on a row opens
 * that house by its code.
 */
package com.mivora.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.mivora.AppTest;
import com.mivora.R;
import com.mivora.activity.common.MainActivity;
import com.mivora.activity.home.HouseDetailActivity;
import com.mivora.activity.manage.CollectionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** 管理 > 收藏: the agent's collected houses, ten a page; none gives the empty view; a tap opens the house. */
public class CollectionTest extends AppTest {

    @Test
    public void collectedHousesArePagedAndOpenTheHouse() {
        login("13800000003", "123456");
        MainActivity main = start(MainActivity.class, new Intent());
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        idle();
        click(main, "收藏");
        CollectionActivity empty = next(main, CollectionActivity.class);
        waitFor(() -> shows(empty, "您还没有收藏房源哦～"));

        for (int i = 1; i <= 11; i++) {
            // Each house detail is built directly from its code; %03d pads the number, so i=1
            // gives TJ001 and i=11 gives TJ011.
            HouseDetailActivity house = Robolectric.buildActivity(HouseDetailActivity.class, new Intent().putExtra("houseCode", String.format("TJ%03d", i))).create().get();
            TextView address = (TextView) house.findViewById(R.id.id_house_location);
            // The address is filled only once the house has loaded, so the collect button is
            // pressed on a loaded house.
            waitFor(() -> address.getText().toString().startsWith("天津市"));
            house.findViewById(R.id.id_collect_layout).performClick();
            ImageView icon = (ImageView) house.findViewById(R.id.id_collect_icon);
            // The icon switching to the collected image shows the collect request succeeded.
            waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.ic_has_collect);
            house.finish();
        }

        click(main, "收藏");
        CollectionActivity list = next(main, CollectionActivity.class);
        waitFor(() -> shows(list, "南京路壹号"));
        assertTrue(shows(list, "小白楼公馆"));
        // 海河华府 is not on the first ten rows; it is the house TJ001, collected first, as the last
        // check shows.
        assertFalse(shows(list, "海河华府"));
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.id_collection_list);
        // Scrolling past the end asks for the second page, which holds the eleventh house.
        rv.scrollBy(0, 5000);
        waitFor(() -> shows(list, "海河华府"));
        assertEquals(11, rv.getAdapter().getItemCount());

        click(list, "海河华府");
        assertEquals("TJ001", shadowOf(list).getNextStartedActivity().getStringExtra("houseCode"));
    }
}
