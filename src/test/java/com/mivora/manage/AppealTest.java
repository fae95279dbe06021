/*
 * Drives the appeal list, add form and detail screens against the app's backend using the helpers
 * inherited from AppTest. An unhandled appeal is added through the form, first checking the
 * required-field toasts, and its detail is read. Twenty more are then added so the list's first
 * page is full and the seeded handled appeal moves to page two. The test makes the page-two
 * request fail once, checks the first page stays, and loads page two on a later scroll. It then
 * checks that resuming the list reloads it from page one and that page two, loaded again, is not
 * appended twice.
 */
package com.mivora.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;

import com.mivora.AppTest;
import com.mivora.R;
import com.mivora.activity.common.MainActivity;
import com.mivora.activity.manage.appeal.AddAppealActivity;
import com.mivora.activity.manage.appeal.AppealDetailActivity;
import com.mivora.activity.manage.appeal.AppealListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;

/** 管理 > 申诉: the agent's appeals with their state, twenty a page; + adds one (title and content required); a tap opens its detail. */
public class AppealTest extends AppTest {

    @Test
    public void addAppealThenReadHandledAndUnhandledDetail() {
        login("13800000001", "123456");
        MainActivity main = start(MainActivity.class, new Intent());
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // Lets the switched tab build its content before its 申诉 entry is clicked.
        idle();
        click(main, "申诉");
        AppealListActivity list = next(main, AppealListActivity.class);
        waitFor(() -> shows(list, "推荐判定申诉"));
        assertTrue(shows(list, "已处理"));

        list.findViewById(R.id.id_add_appeal).performClick();
        // The intent that opened the form is kept so the form's result can later be delivered to
        // the list against it.
        Intent addIntent = shadowOf(list).peekNextStartedActivityForResult().intent;
        AddAppealActivity add = next(list, AddAppealActivity.class);
        View submit = add.findViewById(R.id.id_submit);
        // With both fields empty, the title is checked first, so only its toast appears.
        submit.performClick();
        assertEquals("请输入申诉标题", toast());
        // The nanoTime suffix (0 to 99999) keeps the title apart from appeals left by earlier
        // runs, so the wait below matches only this one.
        String title = "带访判定申诉" + System.nanoTime() % 100000;
        ((EditText) add.findViewById(R.id.id_appeal_title)).setText(title);
        submit.performClick();
        assertEquals("请输入申诉内容", toast());
        ((EditText) add.findViewById(R.id.id_appeal_content)).setText("带访照片已上传，请复核。");
        submit.performClick();
        waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The result is handed to the list here; the list then reloads and shows the new appeal.
        shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        waitFor(() -> shows(list, title));
        assertTrue(shows(list, "未处理"));

        click(list, title);
        AppealDetailActivity open = next(list, AppealDetailActivity.class);
        waitFor(() -> shows(open, "带访照片已上传"));
        // An unhandled appeal has no answer yet, so its answer block stays hidden.
        assertEquals(View.GONE, open.findViewById(R.id.id_answer_layout).getVisibility());

        // Twenty more appeals fill the first page with 补充申诉0 to 补充申诉19, pushing the earlier appeal
        // and the seeded handled one onto page two.
        for (int i = 0; i < 20; i++) {
            list.findViewById(R.id.id_add_appeal).performClick();
            addIntent = shadowOf(list).peekNextStartedActivityForResult().intent;
            AddAppealActivity more = next(list, AddAppealActivity.class);
            ((EditText) more.findViewById(R.id.id_appeal_title)).setText("补充申诉" + i);
            ((EditText) more.findViewById(R.id.id_appeal_content)).setText("补充材料。");
            more.findViewById(R.id.id_submit).performClick();
            waitFor(more::isFinishing);
        }
        assertEquals("提交成功", toast()); // seen before the next page's failure is looked for
        // Only the last form's intent is answered, with no data; one reload covers all twenty
        // additions.
        shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, null);
        waitFor(() -> shows(list, "补充申诉19"));
        assertFalse(shows(list, "推荐判定申诉")); // the oldest: on the next page
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.id_appeal_list);
        // The list is scrolled far past its end, which asks for page two; that request answers 500
        // here, and the test waits for the error toast.
        failing("getAppAppealList/page.2", 500, () -> {
            rows.scrollBy(0, 100000);
            waitFor(() -> "服务器繁忙".equals(toast()));
        });
        assertTrue(shows(list, "补充申诉0")); // the first page stays
        // Scrolling up and back to the end asks for page two again now that the request succeeds.
        rows.scrollBy(0, -100);
        rows.scrollBy(0, 100000);
        waitFor(() -> shows(list, "推荐判定申诉"));
        click(list, "推荐判定申诉");
        AppealDetailActivity handled = next(list, AppealDetailActivity.class);
        waitFor(() -> shows(handled, "经核实，该客户由其他经纪人先行报备"));

        // Pausing and resuming the list stands in for returning from the detail; the list then
        // reloads from page one.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(list);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(list); // back from the detail
        waitFor(() -> !shows(list, "推荐判定申诉")); // the first page again
        rows.scrollBy(0, -100);
        rows.scrollBy(0, 100000);
        waitFor(() -> shows(list, "推荐判定申诉"));
        // After the reload and a fresh page two, the handled appeal shows once, so page two's rows
        // were not added on top of the old ones.
        assertEquals(1, texts(rows, "推荐判定申诉").size());
    }
}
