/*
 * Checks both lists of RecommendValidActivity, chosen by the type extra. As the first account, ten
 * recommendations are created; the type 0 list shows them newest first, a pull-down brings a newly
 * added one to the top, and scrolling loads the rest. A row click must start VisitApplyActivity
 * with the row's phone, house and recommendCode. As the second account, the type 1 list's row
 * passes its house, type "1" and an accessCode. The test reads the adapter's mData and mFooters
 * fields directly.
 */
package com.mivora.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mivora.AppTest;
import com.mivora.R;
import com.mivora.activity.manage.apply.VisitApplyActivity;
import com.mivora.activity.manage.recomment.RecommendValidActivity;
import com.mivora.adapter.ApplyAdapter;
import com.freedom.yefeng.yfrecyclerview.YfListRecyclerView;

import org.junit.Test;

/** 推荐有效列表 (type 0) and 带访有效列表 (type 1): refresh, paging, and a row opens VisitApplyActivity. */
public class RecommendValidTest extends AppTest {

    @Test
    public void validListsRefreshPageAndOpenVisitApply() {
        login("13800000001", "123456");
        // Ten recommendations, 有效0 to 有效9, with phones 13712340500 to 13712340509, all for the
        // same house.
        for (int i = 0; i < 10; i++) RecommendTest.recommend("有效" + i, "1371234050" + i, "TJ005", "友谊新天地");
        RecommendValidActivity valid = start(RecommendValidActivity.class, new Intent().putExtra("type", "0"));
        YfListRecyclerView list = (YfListRecyclerView) valid.findViewById(R.id.id_recommend_valid_list);
        ApplyAdapter adapter = (ApplyAdapter) list.getAdapter();
        // Waiting for exactly ten rows means the agent's type 0 list must hold nothing else at the
        // start.
        waitFor(() -> adapter.mData.size() == 10);
        assertEquals("推荐有效列表", RecommendTest.text(valid, R.id.title_text));
        // The list is newest first, so 有效9, created last, is row 0.
        assertEquals("有效9", adapter.mData.get(0).get("customerName"));

        RecommendTest.recommend("新来的", "13712340510", "TJ005", "友谊新天地");
        pullDown(valid.findViewById(R.id.id_refresh));
        waitFor(() -> adapter.mData.get(0).get("customerName").equals("新来的"));
        // Scrolling far down asks for more rows. The wait ends when more than ten rows are loaded
        // and no footer remains.
        list.scrollBy(0, 5000);
        waitFor(() -> adapter.mData.size() > 10 && adapter.mFooters.isEmpty());

        click(valid, "新来的");
        Intent apply = shadowOf(valid).getNextStartedActivity();
        assertEquals(VisitApplyActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("13712340510", apply.getStringExtra("customerTel"));
        assertEquals("友谊新天地", apply.getStringExtra("houseName"));
        assertFalse(apply.getStringExtra("recommendCode").isEmpty());

        // The second account's type 1 list must already hold the row clicked below; this test
        // creates nothing for it.
        login("13800000002", "123456");
        RecommendValidActivity visits = start(RecommendValidActivity.class, new Intent().putExtra("type", "1"));
        waitFor(() -> shows(visits, "周女士"));
        assertEquals("带访有效列表", RecommendTest.text(visits, R.id.title_text));
        click(visits, "周女士");
        apply = shadowOf(visits).getNextStartedActivity();
        assertEquals("水上花园", apply.getStringExtra("houseName"));
        assertEquals("1", apply.getStringExtra("type"));
        assertFalse(apply.getStringExtra("accessCode").isEmpty());
    }
}
