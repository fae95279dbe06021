/*
 * Checks the applications screen: tabs filter applications by state, a row opens its timeline with
 * the newest state first, and the 申请 menu opens the recommend or visit forms with a type extra. A
 * push code given to the main activity opens the applications screen on a chosen tab. A second
 * test seeds enough recommendations to need a second page and makes that page's request fail
 * twice, once per status code. A third scroll must then still load it. The page helper picks the
 * ViewPager child that is on screen, so each check reads only the current tab.
 */
package com.mivora.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.mivora.AppTest;
import com.mivora.R;
import com.mivora.activity.common.MainActivity;
import com.mivora.activity.manage.apply.ApplyDetailActivity;
import com.mivora.activity.manage.apply.MyApplyActivity;
import com.mivora.activity.manage.recomment.RecommendClientsActivity;
import com.mivora.activity.manage.recomment.RecommendValidActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** 管理 > 申请: applications by state in tabs, a row's timeline newest first, and the 申请 menu; a push opens its tab. */
public class ApplyTest extends AppTest {

    @Test
    public void applicationsByTabTimelineAndNewApplicationMenu() {
        login("13800000002", "123456");
        MainActivity main = start(MainActivity.class, new Intent());
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        idle();
        click(main, "申请");
        MyApplyActivity apply = next(main, MyApplyActivity.class);
        ViewPager pager = (ViewPager) apply.findViewById(R.id.id_viewpager);
        // The first tab lists applications in every state, so both customers appear there.
        waitFor(() -> shows(page(pager), "陈先生") && shows(page(pager), "周女士"));

        click(apply.findViewById(R.id.id_tablayout), "成交");
        // 成交 is tab index 4, and only 陈先生's application is in it.
        waitFor(() -> pager.getCurrentItem() == 4 && shows(page(pager), "陈先生"));
        assertTrue(!shows(page(pager), "周女士"));
        click(page(pager), "陈先生");
        ApplyDetailActivity detail = next(apply, ApplyDetailActivity.class);
        waitFor(() -> shows(detail, "推荐界定中"));
        List<String> states = new ArrayList<>();
        // Keeps the state texts of the timeline in screen order, skipping the other texts of each
        // entry.
        for (TextView t : texts(detail.findViewById(R.id.id_apply_timeline), "")) if (t.getId() == R.id.id_state) states.add(t.getText().toString());
        // Newest first: the latest state, 签约有效, comes first and the first state, 推荐界定中, comes
        // last.
        assertEquals("签约有效", states.get(0));
        assertEquals("推荐界定中", states.get(states.size() - 1));
        assertTrue(shows(detail, "案场销售：张经理\n照片：1张"));

        String[] kinds = {"推荐申请", "带访申请", "复访申请"};
        for (int i = 0; i < 3; i++) {
            apply.findViewById(R.id.id_visit_apply).performClick();
            idle();
            click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), kinds[i]);
            Intent opened = shadowOf(apply).getNextStartedActivity();
            // 推荐申请 opens the recommend-clients form; the two visit kinds open the visit form.
            assertEquals((i == 0 ? RecommendClientsActivity.class : RecommendValidActivity.class).getName(), opened.getComponent().getClassName());
            // The type extra is absent for 推荐申请 and counts from "0" for the rest: i=1 gives "0"
            // (带访), i=2 gives "1" (复访).
            assertEquals(i == 0 ? null : String.valueOf(i - 1), opened.getStringExtra("type"));
        }

        // Push code 31 opens the applications screen on tab index 2, where 周女士's application is
        // listed and 陈先生's is not.
        MainActivity pushed = start(MainActivity.class, new Intent().putExtra("pushCode", 31));
        MyApplyActivity visits = next(pushed, MyApplyActivity.class);
        ViewPager tabs = (ViewPager) visits.findViewById(R.id.id_viewpager);
        waitFor(() -> tabs.getCurrentItem() == 2 && shows(page(tabs), "周女士"));
        assertTrue(!shows(page(tabs), "陈先生"));
    }

    @Test
    public void aPageThatFailedLoadsOnTheNextScroll() {
        login("13800000001", "123456");
        // Seeds 21 recommendations, 申请人10 to 申请人30; the phone is the prefix plus i, so i=10 gives
        // 13712340710.
        for (int i = 10; i <= 30; i++) RecommendTest.recommend("申请人" + i, "137123407" + i, "TJ004", "水上花园");
        MyApplyActivity apply = start(MyApplyActivity.class, new Intent());
        ViewPager pager = (ViewPager) apply.findViewById(R.id.id_viewpager);
        waitFor(() -> shows(page(pager), "申请人30"));
        RecyclerView rows = (RecyclerView) page(pager).findViewById(R.id.id_apply_list);
        // Each pass scrolls to the end to ask for page two, which fails with the given code; the
        // loading row must be removed after either failure.
        for (int code : new int[]{0, 500}) failing("queryAccessList/page.2", code, () -> {
            rows.scrollBy(0, -100);
            rows.scrollBy(0, 100000);
            waitFor(() -> texts(rows, "正在加载").isEmpty()); // the loading line goes
        });
        rows.scrollBy(0, -100);
        rows.scrollBy(0, 100000);
        // The oldest seeded applicant is on page two, so it appears only once that page finally
        // loads.
        waitFor(() -> shows(page(pager), "申请人10")); // the oldest: on the next page
    }

    /** The page the ViewPager shows now. */
    private static View page(ViewPager pager) {
        // The current page is the child whose left edge equals the pager's scroll offset.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        // When no child matches, as during a page change, an empty view is returned, so shows() is
        // false and waitFor keeps polling.
        return new View(pager.getContext());
    }

    private static boolean shows(View root, String text) {
        return !texts(root, text).isEmpty();
    }
}
