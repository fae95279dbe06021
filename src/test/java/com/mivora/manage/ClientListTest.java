/*
 * Covers the customer list and the add-customer form. The list is read through its adapter's
 * Clients items, and rows are tapped by name. add() opens the form from the list's + button and
 * starts it by hand. It passes the form's result back to the list, which then shows the new
 * customer. The test checks the form's checks in order, filling the phone from the contacts
 * picker, and keeping submit usable after a failed save. It then checks that names sort by pinyin
 * and that search matches pinyin or characters.
 */
package com.mivora.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.mivora.AppTest;
import com.mivora.R;
import com.mivora.activity.common.ContactsListActivity;
import com.mivora.activity.manage.recomment.AddClientActivity;
import com.mivora.activity.manage.recomment.ClientListActivity;
import com.mivora.bean.Clients;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** 管理 > 客户: the customers by pinyin, the search, and + 添加客户 with its checks. */
public class ClientListTest extends AppTest {

    static List<String> names(Activity list) {
        ListView lv = (ListView) list.findViewById(R.id.id_list_view);
        List<String> out = new ArrayList<>();
        // With no adapter set yet, the loop stops at once and the list is empty, so waitFor
        // callers keep polling.
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) out.add(((Clients) lv.getAdapter().getItem(i)).getName());
        return out;
    }

    /** Taps the row of the customer with this name. */
    static void pick(Activity list, String name) {
        ListView lv = (ListView) list.findViewById(R.id.id_list_view);
        int i = names(list).indexOf(name);
        // Tapping by position through the ListView calls its item-click listener without needing
        // the row view.
        lv.performItemClick(null, i, i);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** + on the list, the form filled (or left as it is when name is null), 保存; returns the form. */
    static AddClientActivity add(ClientListActivity list, String name, String tel) {
        // The form is started from the intent the list fired, so it gets the same extras as in the
        // app.
        list.findViewById(R.id.id_add_client).performClick();
        Intent i = shadowOf(list).getNextStartedActivity();
        AddClientActivity add = start(AddClientActivity.class, i);
        // A null name returns the form untouched so the caller can try its checks.
        if (name != null) {
            type(add, R.id.id_custom_name, name);
            type(add, R.id.id_custom_phone, tel);
            add.findViewById(R.id.id_submit).performClick();
            waitFor(add::isFinishing);
            // The form's result code and data are handed to the list, which reloads its customers.
            shadowOf(list).receiveResult(i, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
            waitFor(() -> names(list).contains(name));
        }
        return add;
    }

    @Test
    public void customersSortedSearchedAndAdded() {
        login("13800000001", "123456");
        ClientListActivity list = start(ClientListActivity.class, new Intent());
        AddClientActivity form = add(list, null, null);
        // The checks run name first, then an empty phone, then the phone format; a 7-digit phone
        // gives 手机号格式错误.
        form.findViewById(R.id.id_submit).performClick();
        assertEquals("请输入客户姓名", toast());
        type(form, R.id.id_custom_name, "张晓明");
        form.findViewById(R.id.id_submit).performClick();
        assertEquals("请输入客户手机号", toast());
        type(form, R.id.id_custom_phone, "1371234");
        form.findViewById(R.id.id_submit).performClick();
        assertEquals("手机号格式错误", toast());
        form.findViewById(R.id.id_add_from_contacts).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        assertEquals(ContactsListActivity.class.getName(), pick.getComponent().getClassName());
        // A contact picked in the contacts screen fills the phone field from the tel extra.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("name", "张晓明").putExtra("tel", "13712340001"));
        assertEquals("13712340001", ((EditText) form.findViewById(R.id.id_custom_phone)).getText().toString());
        // The save request fails with code 0; the submit button is then clickable again, so the
        // form can be retried.
        failing("insertAppCustomer", 0, () -> VisitTest.freed(form, form.findViewById(R.id.id_submit)));
        assertTrue(form.findViewById(R.id.id_submit).isClickable());
        // The form is closed without saving so its customer is added cleanly below.
        form.finish();

        add(list, "张晓明", "13712340001");
        add(list, "安然", "13712340002");
        // 安然 sorts as "an" before 张晓明 as "zhang".
        assertTrue(names(list).indexOf("安然") < names(list).indexOf("张晓明"));
        // A pinyin prefix filters the list, as does a plain character below.
        type(list, R.id.id_search_clients, "zhangx");
        assertEquals(List.of("张晓明"), names(list));
        type(list, R.id.id_search_clients, "安");
        assertEquals(List.of("安然"), names(list));
    }
}
