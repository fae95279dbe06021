/*
 * Reads the phone's contacts after asking for READ_CONTACTS and lists them sorted by the pinyin of
 * each name, with a SideBar for jumping by initial. initData triggers the permission request. When
 * EasyPermission reports a grant, onPermissionGranted loads rows from the contacts provider, gives
 * each a sort letter in filledData, sorts them and installs a SortAdapter. Tapping a row returns
 * its "name" and "tel" to the caller with RESULT_OK. onRequestPermissionsResult passes the system
 * result to EasyPermission, which then calls the grant or denial callback.
 */
package com.mivora.activity.common;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.mivora.R;
import com.mivora.adapter.SortAdapter;
import com.mivora.base.BaseActivity;
import com.mivora.bean.Clients;
import com.mivora.common.CustomToast;
import com.mivora.tools.CharacterParser;
import com.mivora.tools.LogUtil;
import com.mivora.tools.PinyinComparator;
import com.mivora.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pub.devrel.easypermissions.EasyPermission;

/**
 *  手机通讯录
 */

public class ContactsListActivity extends BaseActivity implements EasyPermission.PermissionCallback {

    private ImageView back;
    private ListView listView;
    private SideBar sideBar;
    /**
     * Null until permission is granted and the list is built; the side-bar listener reads it.
     */
    private SortAdapter adapter;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator; // 根据拼音来排列ListView里面的数据
    /**
     * Raw rows as read from the provider, before sort letters are added.
     */
    private ArrayList<Clients> dateList = new ArrayList<>();
    /**
     * Sorted copies built by filledData, which the adapter displays.
     */
    private List<Clients> SourceDateList = new ArrayList<>();

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_contacts_list);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.id_action_layout).setBackgroundColor(getResources().getColor(R.color.colorMain));
        back = (ImageView) findViewById(R.id.id_back);
        listView = (ListView) findViewById(R.id.id_list_view);
        sideBar = (SideBar) findViewById(R.id.id_side_bar);

        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        //设置右侧滑动监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                if (adapter != null) {
                    // A value of -1 means no contact has that initial, so the list stays where it
                    // is.
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        listView.setSelection(position);
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        callTask();
    }

    @Override
    protected void initEvents() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent();
                // Reading through adapter.getItem maps the tapped position into the sorted list
                // the adapter shows.
                intent.putExtra("name", ((Clients) adapter.getItem(position)).getName());
                intent.putExtra("tel", ((Clients) adapter.getItem(position)).getTel());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     *  读取系统通讯录
     */
    public ArrayList<Clients> getPhoneNumberFromMobile(Context context) {
        ArrayList<Clients> phoneNumberItemList = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        // Queries the phone-number table with all columns, no filter and the default order. Each
        // row is one number, so a contact with two numbers yields two entries.
        Cursor cursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                LogUtil.d(name + " ---> " + number);

                Clients clients = new Clients();
                clients.setName(name);
                // Hyphens and whitespace are stripped, so "138-0000 1111" becomes "13800001111".
                clients.setTel(number.replaceAll("-", "").replaceAll("\\s", ""));
                phoneNumberItemList.add(clients);
            }
            // The cursor is closed once the last row has been read.
            cursor.close();
        } else {
            // A null cursor shows a hint to check the contacts permission, and the method returns
            // an empty list.
            CustomToast.showToast(this, "请查看是否开启通讯录权限", 2000);
        }
        return phoneNumberItemList;
    }

    /**
     * 为ListView填充数据
     */
    private List<Clients> filledData(ArrayList<Clients> data) {
        // Builds new Clients copies rather than changing the input objects.
        List<Clients> mSortList = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            Clients clients = new Clients();
            clients.setName(data.get(i).getName());
            clients.setTel(data.get(i).getTel());
            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(data.get(i).getName());
            // Only the first character of the pinyin, uppercased, decides the group.
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                clients.setSortLetters(sortString.toUpperCase());
            } else {
                clients.setSortLetters("#");
            }
            mSortList.add(clients);
        }
        return mSortList;

    }

    /**
     * Request code 120 identifies this request in the EasyPermission callbacks. The rationale
     * string explains to the user why contacts access is needed.
     */
    public void callTask() {
        /* 具有Context的对象，例如Activity可以调用with静态方法。 */
        EasyPermission.with(this)
                /* 【非必填】如果需要提示用户，可以设置一段String。 */
                .rationale("需要读取手机通讯录权限")
                /* 【必填】设置请求码 */
                .addRequestCode(120)
                /* 【必填】指定权限，可以添加多个。 */
                .permissions(Manifest.permission.READ_CONTACTS)
                /* 准备就绪之后，请求权限。 */
                .request();
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        // The contacts query runs only after READ_CONTACTS is granted.
        dateList.addAll(getPhoneNumberFromMobile(this));
        SourceDateList = filledData(dateList);
        // Sorting with PinyinComparator before building SortAdapter keeps its section lookup in
        // step with the rows.
        Collections.sort(SourceDateList, pinyinComparator);
        adapter = new SortAdapter(this, SourceDateList);
        listView.setAdapter(adapter);
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        // Passes the message and the setting and cancel labels so EasyPermission can prompt the
        // user when the denial is permanent. In this case no contacts are loaded and the list
        // stays empty.
        EasyPermission.checkDeniedPermissionsNeverAskAgain(this, "需要读取通讯录权限才能正常使用", R.string.setting, R.string.cancel, null, perms);
    }

    /* 权限处理，此处不用改动。 */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermission receives the system result here and from it calls onPermissionGranted or
        // onPermissionDenied.
        EasyPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

}
