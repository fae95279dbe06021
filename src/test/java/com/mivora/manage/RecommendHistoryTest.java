package com.mivora.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mivora.AppTest;
import com.mivora.R;
import com.mivora.activity.manage.recomment.RecommentDetailActivity;
import com.mivora.activity.manage.recomment.RecommentHistoryActivity;

import org.junit.Test;

/** 管理 > 推荐: the agent's recommendations under the tab of their state; a row opens the timeline. */
public class RecommendHistoryTest extends AppTest {

    /** The page of the pager now on screen. */
    static View page(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        throw new AssertionError("no page on screen");
    }

    @Test
    public void historyByStateOpensTimeline() {
        login("13800000001", "123456");
        assertEquals("推荐成功", RecommendTest.recommend("郑重", "13712340041", "TJ003", "南开书香苑"));
        assertEquals("推荐成功", RecommendTest.recommend("郑重", "13712340041", "TJ003", "南开书香苑"));
        RecommentHistoryActivity history = start(RecommentHistoryActivity.class, new Intent());
        ViewPager pager = (ViewPager) history.findViewById(R.id.id_viewpager);
        waitFor(() -> !texts(page(pager), "您还没有推荐过哦").isEmpty());
        assertTrue(texts(page(pager), "郑重").isEmpty());
        click(history, "推荐有效");
        waitFor(() -> texts(page(pager), "郑重").size() == 1);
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
