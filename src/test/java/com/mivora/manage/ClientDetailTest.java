/*
 * Opens a customer's detail from the customer list and checks the phone, the dynamics it gained
 * from two recommendations, and editing the phone and notes. The edit button switches between 编辑
 * and 保存, and the saved values are read back from a freshly opened detail. A dynamics row then
 * opens the trail of that recommendation. open() is shared with other tests and starts a new list
 * every time it is called.
 */
package com.mivora.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.mivora.AppTest;
import com.mivora.R;
import com.mivora.activity.manage.recomment.ClientDetalActivity;
import com.mivora.activity.manage.recomment.ClientListActivity;
import com.mivora.activity.manage.recomment.DynamicDetailActivity;
import com.mivora.base.OkHttpClientManager;

import org.junit.Test;

/** 客户详情: name, phone and notes; 编辑 then 保存; the dynamics list and its trail. */
public class ClientDetailTest extends AppTest {

    /** Opens the customer's detail from 管理 > 客户 and waits for it to show. */
    static ClientDetalActivity open(String name) {
        // A new list is started on each call, so the detail is always read fresh from the backend.
        ClientListActivity list = start(ClientListActivity.class, new Intent());
        waitFor(() -> ClientListTest.names(list).contains(name));
        ClientListTest.pick(list, name);
        ClientDetalActivity d = next(list, ClientDetalActivity.class);
        // Waiting for the name field ensures the detail has loaded before the caller reads other
        // fields.
        waitFor(() -> RecommendTest.text(d, R.id.id_customer_name).equals(name));
        return d;
    }

    @Test
    public void detailEditedAndDynamicsOpenTheTrail() {
        login("13800000001", "123456");
        // Recommending the same customer and house twice leaves one valid and one invalid
        // recommendation, which are both checked in the dynamics.
        assertEquals("推荐成功", RecommendTest.recommend("孙小圣", "13712340021", "TJ002", "小白楼公馆"));
        assertEquals("推荐成功", RecommendTest.recommend("孙小圣", "13712340021", "TJ002", "小白楼公馆"));
        ClientDetalActivity d = open("孙小圣");
        assertEquals("13712340021", RecommendTest.text(d, R.id.id_customer_phone));
        waitFor(() -> shows(d, "推荐有效") && shows(d, "推荐无效"));
        assertFalse(shows(d, "推荐无效3"));

        // 编辑 enables the fields and relabels the button 保存; a second press saves and restores 编辑.
        d.findViewById(R.id.id_edit).performClick();
        assertTrue(d.findViewById(R.id.id_customer_phone).isEnabled());
        assertEquals("保存", RecommendTest.text(d, R.id.id_edit));
        ClientListTest.type(d, R.id.id_customer_phone, "13712340022");
        ClientListTest.type(d, R.id.id_notes_content, "想要三居室");
        d.findViewById(R.id.id_edit).performClick();
        assertEquals("编辑", RecommendTest.text(d, R.id.id_edit));
        // Waits until OkHttp has no running call, so the save has reached the server before the
        // detail is opened again.
        waitFor(() -> OkHttpClientManager.getInstance().getClient().getDispatcher().getRunningCallCount() == 0);
        ClientDetalActivity again = open("孙小圣");
        assertEquals("13712340022", RecommendTest.text(again, R.id.id_customer_phone));
        assertEquals("想要三居室", RecommendTest.text(again, R.id.id_notes_content));

        ((android.view.ViewGroup) d.findViewById(R.id.id_customer_dynamic)).getChildAt(1).performClick();
        DynamicDetailActivity trail = next(d, DynamicDetailActivity.class);
        assertEquals("小白楼公馆", RecommendTest.text(trail, R.id.id_project_name));
        waitFor(() -> shows(trail, "推荐界定中") && shows(trail, "推荐无效"));
        assertFalse(shows(trail, "推荐无效3"));
    }
}
