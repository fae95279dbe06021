/*
 * Drives the follow-up flow from a client's detail screen and checks that the record screen lists
 * entries newest first. follow() opens the form, checks it carries the client's phone, optionally
 * shows the missing-method refusal, then saves notes. top() gives a view's vertical position so
 * the test can compare two entries. The test adds one client, records a phone follow-up and then a
 * visit follow-up, and expects the later 约访 above the earlier 去电.
 */
package com.mivora.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.mivora.AppTest;
import com.mivora.R;
import com.mivora.activity.manage.recomment.ClientDetalActivity;
import com.mivora.activity.manage.recomment.ClientListActivity;
import com.mivora.activity.manage.recomment.FollowActivity;
import com.mivora.activity.manage.recomment.FollowRecordActivity;

import org.junit.Test;

/** 添加跟进 (a type is required, notes saved) and 跟进记录 as a timeline, newest first. */
public class FollowTest extends AppTest {

    /**
     * With type 0, save is first pressed with no method chosen so the refusal toast is seen, and
     * then the phone radio is picked; any other type picks the visit radio straight away. The
     * phone assert ties this helper to the client added with that number.
     */
    static void follow(ClientDetalActivity d, int type, String notes) {
        d.findViewById(R.id.id_follow).performClick();
        FollowActivity f = next(d, FollowActivity.class);
        assertEquals("13712340031", RecommendTest.text(f, R.id.id_customer_phone));
        if (type == 0) {
            f.findViewById(R.id.id_save).performClick();
            assertEquals("请选择跟进方式", toast());
        }
        ((RadioButton) f.findViewById(type == 0 ? R.id.id_radio_phone : R.id.id_radio_visit)).performClick();
        ClientListTest.type(f, R.id.id_notes, notes);
        f.findViewById(R.id.id_save).performClick();
        waitFor(f::isFinishing);
    }

    /**
     * Returns the window y of the first view showing the text. A smaller value is higher on
     * screen, so top(a) < top(b) means a is listed above b.
     */
    static int top(android.view.View root, String text) {
        int[] at = new int[2];
        texts(root, text).get(0).getLocationInWindow(at);
        return at[1];
    }

    @Test
    public void followUpsSavedAndShownAsTimeline() {
        login("13800000001", "123456");
        ClientListTest.add(start(ClientListActivity.class, new Intent()), "周跟进", "13712340031");
        ClientDetalActivity d = ClientDetailTest.open("周跟进");
        follow(d, 0, "电话沟通了户型");
        follow(d, 1, "约了周六看房");

        d.findViewById(R.id.id_follow_record).performClick();
        FollowRecordActivity record = next(d, FollowRecordActivity.class);
        waitFor(() -> shows(record, "约了周六看房"));
        assertTrue(shows(record, "去电") && shows(record, "电话沟通了户型"));
        View list = record.findViewById(R.id.id_follow_record_list);
        assertTrue(top(list, "约访") < top(list, "去电"));
    }
}
