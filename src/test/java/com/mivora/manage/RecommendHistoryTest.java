/*
 * Seeds recommendations and then walks the history pager's tabs. Two identical recommendations of
 * one customer come first, followed by twenty newer ones for another house. With twenty rows a
 * page, the older customer lands on page two of 推荐有效. A failed page-2 load must clear the loading
 * line and allow a retry that appends without repeating page one. The 推荐无效 tab, pager item 2,
 * holds the other copy, and its row opens a timeline with 推荐无效 above 推荐界定中.
 */
package com.mivora.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mivora.AppTest;
import com.mivora.R;
import com.mivora.activity.manage.recomment.RecommentDetailActivity;
import com.mivora.activity.manage.recomment.RecommentHistoryActivity;

import org.junit.Test;

/** 管理 > 推荐: the agent's recommendations under the tab of their state, twenty a page; a row opens the timeline. */
public class RecommendHistoryTest extends AppTest {

    /** The page of the pager now on screen. */
    static View page(ViewPager pager) {
        // Pages sit side by side, so the one shown is the child whose left edge equals the pager's
        // scroll offset. For example, with 1080-px pages on item 2, scrollX is 2160.
        for (int i = 0; i < pager.getChildCount(); i++) if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        throw new AssertionError("no page on screen");
    }

    @Test
    public void historyByStateOpensTimeline() {
        login("13800000001", "123456");
        assertEquals("推荐成功", RecommendTest.recommend("郑重", "13712340041", "TJ003", "南开书香苑"));
        assertEquals("推荐成功", RecommendTest.recommend("郑重", "13712340041", "TJ003", "南开书香苑"));
        // i runs from 10 to 29, giving twenty customers 晚到10 to 晚到29 with 11-digit phones such as
        // 13712340610. These are newer than the 郑重 pair, so they fill the first page.
        for (int i = 10; i < 30; i++) RecommendTest.recommend("晚到" + i, "137123406" + i, "TJ004", "水上花园");
        RecommentHistoryActivity history = start(RecommentHistoryActivity.class, new Intent());
        ViewPager pager = (ViewPager) history.findViewById(R.id.id_viewpager);
        // The first tab opens on its empty message, so this agent must have nothing in that state.
        waitFor(() -> !texts(page(pager), "您还没有推荐过哦").isEmpty());
        assertTrue(texts(page(pager), "郑重").isEmpty());
        click(history, "推荐有效");
        waitFor(() -> !texts(page(pager), "晚到29").isEmpty());
        assertTrue(texts(page(pager), "郑重").isEmpty()); // the 21st valid one: on the next page
        RecyclerView rows = (RecyclerView) page(pager).findViewById(R.id.id_recycler_view);
        // The first page-2 request fails here; the loading footer has to go so that the list can
        // ask again.
        failing("queryRecommendByState/page.2", 0, () -> {
            rows.scrollBy(0, 100000);
            waitFor(() -> texts(rows, "正在加载").isEmpty()); // the loading line goes
        });
        // Scrolling up a little and then back to the end triggers the page-2 load once more, this
        // time without the failure.
        rows.scrollBy(0, -100);
        rows.scrollBy(0, 100000);
        waitFor(() -> !texts(page(pager), "郑重").isEmpty());
        assertEquals(1, texts(page(pager), "郑重").size()); // the first page is not added again
        click(history, "推荐无效");
        waitFor(() -> texts(page(pager), "郑重").size() == 1);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(texts(page(pager), "13712340041").size() == 1 && texts(page(pager), "南开书香苑").size() == 1);

        click(page(pager), "郑重");
        RecommentDetailActivity detail = next(history, RecommentDetailActivity.class);
        assertTrue(shows(detail, "郑重") && shows(detail, "13712340041") && shows(detail, "南开书香苑"));
        waitFor(() -> shows(detail, "推荐界定中"));
        View timeline = detail.findViewById(R.id.id_recomment_timeline);
        assertTrue(FollowTest.top(timeline, "推荐无效") < FollowTest.top(timeline, "推荐界定中"));
    }
}
