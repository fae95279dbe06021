/*
 * Opens the message types screen from the 管理 tab and checks its 活动, 交易 and 系统 rows with their
 * latest lines. It then opens the 交易 list, reads one message in detail and expects that row's icon
 * to turn to ic_read. After going back, the list's result is handed to the types screen, whose 交易
 * badge must drop by exactly one. badge() and find() read a row's count by walking the view tree
 * rather than by id.
 */
package com.mivora.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.jauker.widget.BadgeView;
import com.mivora.AppTest;
import com.mivora.R;
import com.mivora.activity.common.MainActivity;
import com.mivora.activity.manage.message.MessageActivity;
import com.mivora.activity.manage.message.MessageDetailActivity;
import com.mivora.activity.manage.message.MessageListActivity;

import org.junit.Test;

/** The 管理 tab's message icon: 活动/交易/系统 rows with unread badges; a type's list; reading one lowers the badge. */
public class MessageTest extends AppTest {

    @Test
    public void readingADealMessageLowersItsBadge() {
        login("13800000002", "123456");
        MainActivity main = start(MainActivity.class, new Intent());
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        idle();
        main.findViewById(R.id.id_message).performClick();
        MessageActivity types = next(main, MessageActivity.class);
        waitFor(() -> shows(types, "交易消息"));
        assertTrue(shows(types, "活动消息") && shows(types, "春季购房节火热进行中"));
        assertTrue(shows(types, "系统消息") && shows(types, "欢迎加入房微爱，李经纪"));
        // The unread count is read before the list opens so the last check can expect exactly one
        // less; for example, 3 becomes 2.
        int unread = badge(types, "交易消息");
        assertTrue(unread > 0);

        click(types, "交易消息");
        // The started intent is peeked before next() so that it can be passed back to
        // receiveResult when the list closes. That result is what makes the types screen recount.
        Intent open = shadowOf(types).peekNextStartedActivityForResult().intent;
        MessageListActivity list = next(types, MessageListActivity.class);
        waitFor(() -> shows(list, "推荐至"));
        View first = ((RecyclerView) list.findViewById(R.id.id_message_list)).getChildAt(0);
        String text = ((TextView) first.findViewById(R.id.id_message)).getText().toString();
        first.performClick();
        MessageDetailActivity detail = next(list, MessageDetailActivity.class);
        assertTrue(shows(detail, text));
        ImageView icon = (ImageView) first.findViewById(R.id.icon);
        waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.ic_read);

        list.findViewById(R.id.id_back).performClick();
        // The list's own result code and intent are passed on, so whatever the list reports back
        // is what the types screen sees.
        shadowOf(types).receiveResult(open, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        waitFor(() -> badge(types, "交易消息") == unread - 1);
    }

    /** The count on the badge of the row with this title (0 when hidden). */
    private static int badge(MessageActivity a, String title) {
        // Climbs from the title's text view to its first clickable ancestor, the row, and then
        // searches that row for a BadgeView. A missing or hidden badge counts as 0; visible badge
        // text that is not an integer throws.
        View row = texts(a.getWindow().getDecorView(), title).get(0);
        while (!row.isClickable()) row = (View) row.getParent();
        BadgeView b = find(row);
        return b == null || b.getVisibility() != View.VISIBLE ? 0 : Integer.parseInt(b.getText().toString());
    }

    /**
     * Depth-first, pre-order search that returns the first BadgeView found under v, or null when
     * there is none.
     */
    private static BadgeView find(View v) {
        if (v instanceof BadgeView) return (BadgeView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            BadgeView b = find(((ViewGroup) v).getChildAt(i));
            if (b != null) return b;
        }
        return null;
    }
}
