/*
 * Hosts three bottom tabs, each a fragment class paired by index with an icon and a label, and on
 * start requests runtime permissions and asks the server whether a newer version exists. Update
 * replies and alias requests arrive through EventBus subscribers tagged TAG_CHECK_UPDATE and
 * TAG_SET_ALIAS. Intents carrying pushCode, whether at creation or through onNewIntent, are routed
 * by perseCode to a detail screen. While a cookie is stored, each resume queries the push alias.
 */
package com.mivora.activity.common;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSONObject;
import com.mivora.R;
import com.mivora.activity.home.HomeFragment;
import com.mivora.activity.home.HouseDetailActivity;
import com.mivora.activity.manage.ManageFragment;
import com.mivora.activity.manage.apply.MyApplyActivity;
import com.mivora.activity.manage.recomment.ClientListActivity;
import com.mivora.activity.mine.MineFragment;
import com.mivora.common.ApiConfig;
import com.mivora.common.CustomToast;
import com.mivora.tools.DataUtil;
import com.mivora.tools.LogUtil;
import com.mivora.tools.SharePTool;
import com.pgyersdk.update.UpdateManagerListener;

import java.util.List;
import java.util.Set;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import pub.devrel.easypermissions.EasyPermission;

public class MainActivity extends FragmentActivity implements EasyPermission.PermissionCallback {

    private FragmentTabHost mTabHost;
    private LayoutInflater layoutInflater;
    /**
     * The three arrays are parallel: index i gives the fragment, icon selector and label of tab i,
     * so they must keep the same length and order; the loop bound comes from fragmentArray.
     */
    private Class fragmentArray[] = {HomeFragment.class, ManageFragment.class, MineFragment.class};
    private int mImageViewArray[] = {R.drawable.tab_home_selector, R.drawable.tab_manage_selector, R.drawable.tab_mine_selector};
    private String mTextviewArray[] = {"首页", "管理", "个人"};
    /**
     * Failed alias attempts counted over this activity instance; retries stop once it reaches 5.
     */
    private int setAliasCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registration comes before initView because initView sends the update request whose reply
        // goes to updateData.
        EventBus.getDefault().register(this);
        initView();

        // A pushCode whose value has no case in perseCode opens nothing.
        if (getIntent().hasExtra("pushCode")) {
            perseCode(getIntent().getIntExtra("pushCode", 0), getIntent().getStringExtra("code"), getIntent().getStringExtra("url"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-empty stored cookie marks a logged-in user; only then is the alias queried, with
        // 102 as the sequence number.
        if (!TextUtils.isEmpty(SharePTool.getCookie(this))){
            JPushInterface.getAlias(this, 102);
            LogUtil.d("main  getAlias");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Covers push intents delivered to an already running instance, which onCreate does not
        // see.
        if (intent.hasExtra("pushCode")) {
            perseCode(intent.getIntExtra("pushCode", 0), intent.getStringExtra("code"), intent.getStringExtra("url"));
        }
    }

    private void initView() {
        checkUpdate();
        layoutInflater = LayoutInflater.from(this);
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must run before any addTab; tab fragments are placed in realtabcontent.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        int count = fragmentArray.length;
        for (int i = 0; i < count; i++) {
            // The label also serves as the tab's tag.
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i]).setIndicator(getTabItemView(i));
            mTabHost.addTab(tabSpec, fragmentArray[i], null);
        }
        // Request code 120 covers this batch of seven permissions; results come back through
        // onRequestPermissionsResult below.
        EasyPermission.with(this)
                .rationale("应用需要以下权限")
                .addRequestCode(120)
                .permissions(
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                )
                .request();
    }

    private View getTabItemView(int index) {
        // Inflated with no parent, since the tab host attaches it as the indicator.
        View view = layoutInflater.inflate(R.layout.tab_item_layout, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
        imageView.setImageResource(mImageViewArray[index]);
        TextView textView = (TextView) view.findViewById(R.id.textview);
        textView.setText(mTextviewArray[index]);
        return view;
    }

    @Subscriber(tag = "TAG_SET_ALIAS")
    public void setAlias(String alias) {
        JPushInterface.setAlias(getApplicationContext(), alias, new TagAliasCallback() {
            @Override
            public void gotResult(int code, String s, Set<String> set) {
                LogUtil.e(s);
                if (code != 0) {
                    setAliasCount++;
                    if (setAliasCount < 5)
                        setAlias(s);
                    else {
                        CustomToast.showToast(getApplicationContext(), "设置别名失败", 2000);
                    }
                }
            }
        });
    }

    /**
     * 31, 33, 63, 64 and 66 open MyApplyActivity at index 2; 32, 34, 62, 65 and 67 open it at
     * index 1; 5 opens HouseDetailActivity with code as houseCode; 6 opens WebActivity with url;
     * 61 opens ClientListActivity. Any other type, including the default 0, leaves mIntent null
     * and nothing starts.
     */
    private void perseCode(int type, String code, String url) {
        Intent mIntent = null;
        switch (type) {
            case 31:
            case 33:
                mIntent = new Intent(MainActivity.this, MyApplyActivity.class);
                mIntent.putExtra("index", 2);
                break;
            case 34:
            case 32:
                mIntent = new Intent(MainActivity.this, MyApplyActivity.class);
                mIntent.putExtra("index", 1);
                break;
            case 5:
                mIntent = new Intent(MainActivity.this, HouseDetailActivity.class);
                mIntent.putExtra("houseCode", code);
                break;
            case 63:
            case 64:
                mIntent = new Intent(MainActivity.this, MyApplyActivity.class);
                mIntent.putExtra("index", 2);
                break;
            case 67:
            case 65:
            case 62:
                mIntent = new Intent(MainActivity.this, MyApplyActivity.class);
                mIntent.putExtra("index", 1);
                break;
            case 66:
                mIntent = new Intent(MainActivity.this, MyApplyActivity.class);
                mIntent.putExtra("index", 2);
                break;
            case 6:
                mIntent = new Intent(MainActivity.this, WebActivity.class);
                mIntent.putExtra("url", url);
                break;
            case 61:
                mIntent = new Intent(MainActivity.this, ClientListActivity.class);
                break;
        }
        if (null != mIntent) startActivity(mIntent);
    }

    private void checkUpdate() {
        // The installed version name is appended to the endpoint and followed by ?type=android, so
        // version 1.2.0 requests CHECK_UPDATE + "1.2.0?type=android".
        DataUtil.getInstance().getData(MainActivity.this, ApiConfig.CHECK_UPDATE.concat(getLocalVersionName(MainActivity.this).concat("?type=android")), "TAG_CHECK_UPDATE");
    }

    @Subscriber(tag = "TAG_CHECK_UPDATE")
    public void updateData(String response) {
        // The code is compared through toString, so a numeric 200 and the string "200" both match.
        JSONObject jsonObject = JSONObject.parseObject(response);
        LogUtil.d(jsonObject.toString());
        if (jsonObject.get("code").toString().equals("200")) {
            JSONObject data = jsonObject.getJSONObject("data");
            // A dialog appears only when isUpdate is present and equals "1"; isForce equal to "1"
            // becomes the dialog's force flag.
            if (data.containsKey("isUpdate")) {
                if (data.getString("isUpdate").equals("1")) {
                    // 需要更新
                    UpdateDialog dialog = new UpdateDialog(this, "更新", data.getString("warnning"), data.getString("isForce").equals("1"));
                    dialog.show();
                    dialog.setonUpdateListener(new UpdateDialog.onUpdateListener() {
                        @Override
                        public void update() {
                            // Tapping update starts the download task for the fixed install
                            // address.
                            UpdateManagerListener.startDownloadTask(MainActivity.this, "https://www.pgyer.com/apiv2/app/install?appKey=YOUR_PGYER_APP_KEY&_api_key=YOUR_PGYER_API_KEY");
                        }
                    });
                }
            }
        }
    }

    //获取版本号--版本名
    public String getLocalVersionName(Context ctx) {
        // Returns the installed versionName, or the initial empty string if the package lookup
        // throws.
        String localVersion = "";
        try {
            PackageInfo packageInfo = ctx.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), 0);
            localVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return localVersion;
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        System.out.println(perms.toString());
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        System.out.println("未授权 ==> " + perms.toString());
        // Hands the denied list to EasyPermission's never-ask-again check with the settings and
        // cancel labels.
        EasyPermission.checkDeniedPermissionsNeverAskAgain(this, "授权后才能正常使用", R.string.setting, R.string.cancel, null, perms);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets EasyPermission dispatch to onPermissionGranted or onPermissionDenied.
        EasyPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
