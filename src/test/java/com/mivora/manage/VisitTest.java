/*
 * Walks a 带访 application and then a 复访 on the same customer. A fresh recommendation is made and
 * opened from the type 0 valid list. The form refuses, in order, a missing time, a future time, a
 * missing sales name and missing photos. Two generated photos are attached through the photo
 * picker, and three failing requests must each leave the form open before a successful submit. The
 * customer then appears in the type 1 list for the revisit, and the application detail must show
 * both states. freed() is shared with RecommendTest, while pickTime() steers the time dialog's
 * year wheel.
 */
package com.mivora.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.mivora.AppTest;
import com.mivora.R;
import com.mivora.activity.manage.apply.ApplyDetailActivity;
import com.mivora.activity.manage.apply.MyApplyActivity;
import com.mivora.activity.manage.apply.VisitApplyActivity;
import com.mivora.activity.manage.recomment.RecommendClientsActivity;
import com.mivora.activity.manage.recomment.RecommendValidActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import me.iwf.photopicker.PhotoPickerActivity;

/** 带访 (type 0) with photos on a valid recommendation, then 复访 (type 1) on that visit; each missing field is refused. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisitTest extends AppTest {

    @Test
    public void visitWithPhotosThenRevisit() throws Exception {
        login("13800000001", "123456");
        // The nanoTime remainders make the name and phone differ between runs, so rows from
        // earlier runs don't match. For example, a remainder of 12345678 gives 13712345678, with
        // %08d padding shorter remainders.
        String name = "带访客" + System.nanoTime() % 10000, tel = String.format("137%08d", System.nanoTime() % 100000000);
        RecommendClientsActivity rec = start(RecommendClientsActivity.class,
                new Intent().putExtra("houseCode", "TJ003").putExtra("houseName", "南开书香苑"));
        ((EditText) rec.findViewById(R.id.id_input_name)).setText(name);
        ((EditText) rec.findViewById(R.id.id_input_phone)).setText(tel);
        // Moving by 0 years keeps the picker's preset time and just confirms it.
        pickTime(rec, 0);
        rec.findViewById(R.id.id_send_btn).performClick();
        waitFor(rec::isFinishing);

        RecommendValidActivity valid = start(RecommendValidActivity.class, new Intent().putExtra("type", "0"));
        waitFor(() -> shows(valid, name));
        click(valid, name);
        VisitApplyActivity visit = next(valid, VisitApplyActivity.class);
        View commit = visit.findViewById(R.id.id_commit);
        commit.performClick();
        assertEquals("请选择到访时间", toast());
        // A year ahead is refused as a future time; a year back, below, is accepted.
        pickTime(visit, 1);
        commit.performClick();
        assertEquals("带访时间不能大于当前时间", toast());
        pickTime(visit, -1);
        commit.performClick();
        assertEquals("请输入案场销售", toast());
        ((EditText) visit.findViewById(R.id.id_name_input)).setText("刘销售");
        EditText notes = (EditText) visit.findViewById(R.id.id_notes);
        // After 201 appends only 200 characters remain, so the field stops at 200. The counter
        // then reads 0/200, which is the number of characters left.
        for (int i = 0; i < 201; i++) notes.append("好");
        assertEquals(200, notes.length());
        assertEquals("0/200", ((TextView) visit.findViewById(R.id.text_count)).getText().toString());
        commit.performClick();
        assertEquals("请添加图片", toast());

        // Two small JPEGs, one red and one blue, are written into external DCIM so the photo
        // picker has two images to list.
        File dcim = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        for (int i = 0; i < 2; i++) {
            Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            b.eraseColor(i == 0 ? Color.RED : Color.BLUE);
            try (FileOutputStream out = new FileOutputStream(new File(dcim, "visit" + i + ".jpg"))) {
                b.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        ((RecyclerView) visit.findViewById(R.id.id_photos_list)).getChildAt(0).findViewById(R.id.id_item_image).performClick();
        // The intent is peeked before next() so that the picker's result can be handed back to the
        // form below.
        Intent pick = shadowOf(visit).peekNextStartedActivityForResult().intent;
        PhotoPickerActivity picker = next(visit, PhotoPickerActivity.class);
        // The grid is found by position, as the second child of the content view's first child, so
        // a layout change in the picker breaks this lookup.
        GridView grid = (GridView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        click(picker, "完成");
        shadowOf(visit).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        screenshot(visit, "visit-apply");
        // Each entry is a request path and the number failing() takes for it. Uploads fail twice
        // and the save fails once, and each time the spinner must close with the form still open.
        String[][] fails = {{"agentcollect/upload", "0"}, {"agentcollect/upload", "500"}, {"saveAppAccess", "0"}};
        for (String[] f : fails) failing(f[0], Integer.parseInt(f[1]), () -> freed(visit, commit));
        commit.performClick();
        waitFor(visit::isFinishing);
        assertEquals("提交成功", toast());

        RecommendValidActivity visited = start(RecommendValidActivity.class, new Intent().putExtra("type", "1"));
        waitFor(() -> shows(visited, name));
        click(visited, name);
        VisitApplyActivity revisit = next(visited, VisitApplyActivity.class);
        // A revisit has no photo section, so only the time and sales name are checked.
        assertEquals(View.GONE, revisit.findViewById(R.id.id_visit_img).getVisibility());
        revisit.findViewById(R.id.id_commit).performClick();
        assertEquals("请选择复访时间", toast());
        pickTime(revisit, 1);
        revisit.findViewById(R.id.id_commit).performClick();
        assertEquals("复访时间不能大于当前时间", toast());
        pickTime(revisit, -1);
        ((EditText) revisit.findViewById(R.id.id_name_input)).setText("刘销售");
        failing("saveAgentRepeatAccess", 0, () -> freed(revisit, revisit.findViewById(R.id.id_commit)));
        revisit.findViewById(R.id.id_commit).performClick();
        waitFor(revisit::isFinishing);

        // Finishing the revisit starts MyApplyActivity, where the customer's application opens
        // into its detail.
        MyApplyActivity apply = next(revisit, MyApplyActivity.class);
        waitFor(() -> shows(apply, name));
        click(apply, name);
        ApplyDetailActivity detail = next(apply, ApplyDetailActivity.class);
        waitFor(() -> shows(detail, "复访有效"));
        assertTrue(shows(detail, "带访有效") && shows(detail, "案场销售：刘销售\n备注：好好") && shows(detail, "照片：2张"));
    }

    /** Presses the button of a failing request; its spinner goes and the screen stays open. */
    static void freed(Activity a, View button) {
        button.performClick();
        // The dialog is taken right after the click, while the request is running, so the wait
        // watches this spinner and not a dialog that appears later.
        Dialog spinner = ShadowDialog.getLatestDialog();
        waitFor(() -> !spinner.isShowing());
        assertTrue(!a.isFinishing());
    }

    /** Opens the time field's picker, moves its year wheel by the given years and confirms. */
    private static void pickTime(Activity a, int years) {
        a.findViewById(R.id.id_visit_time).performClick();
        idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The first NumberPicker found depth-first is taken as the year wheel. If there is none,
        // firstPicker returns null and the next line throws.
        NumberPicker year = firstPicker(dialog);
        year.setValue(year.getValue() + years);
        click(dialog, "确定");
    }

    /**
     * Pre-order search that returns the first NumberPicker under v, or null when there is none.
     */
    private static NumberPicker firstPicker(View v) {
        if (v instanceof NumberPicker) return (NumberPicker) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            NumberPicker p = firstPicker(((ViewGroup) v).getChildAt(i));
            if (p != null) return p;
        }
        return null;
    }
}
