/*
 * Settings screen that shows the size of the Glide image cache, offers a row to clear it and links
 * to the about page. Clearing runs inside the click handler. The progress dialog is shown first,
 * and cleanCatchDisk's boolean result picks the success or failure toast. The dialog is then
 * dismissed and the size label re-read in both cases.
 */
package com.mivora.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivora.R;
import com.mivora.base.BaseActivity;
import com.mivora.common.CustomToast;
import com.mivora.common.ProgressDialog;
import com.mivora.tools.GlideCacheUtil;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back;
    private TextView cacheSize,tvAboutUs;
    private RelativeLayout clear;
    /**
     * Created once in initViews and dismissed in onDestroy if still showing, so it does not
     * outlive the activity's window.
     */
    private ProgressDialog progressDialog;
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.id_action_layout).setBackgroundColor(getResources().getColor(R.color.colorMain));
        back = (ImageView) findViewById(R.id.id_back);
        tvAboutUs = (TextView) findViewById(R.id.about_us);
        clear = (RelativeLayout)findViewById(R.id.id_clear_layout);
        cacheSize = (TextView)findViewById(R.id.cache_size);
        progressDialog = new ProgressDialog(this,"正在清除...");
    }

    @Override
    protected void initData() {
        // The size arrives as a ready-made display string from GlideCacheUtil.
        cacheSize.setText(GlideCacheUtil.getInstance(this).getCacheSize());
    }

    @Override
    protected void initEvents() {
        back.setOnClickListener(this);
        tvAboutUs.setOnClickListener(this);
        clear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_back:
                finish();
                break;
            case R.id.id_clear_layout:
                progressDialog.show();
                // The call returns only after the clear attempt ends, so the dialog is dismissed
                // in the same click handler that showed it.
                if (GlideCacheUtil.getInstance(this).cleanCatchDisk()){
                    if (progressDialog != null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    CustomToast.showToast(this,"清除完成!",1500);
                    // The label is re-read in both branches, so it always shows the size after the
                    // attempt.
                    cacheSize.setText(GlideCacheUtil.getInstance(this).getCacheSize());
                }else {
                    if (progressDialog != null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    CustomToast.showToast(this,"清除失败!",1500);
                    cacheSize.setText(GlideCacheUtil.getInstance(this).getCacheSize());
                }
                break;
            case R.id.about_us:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so a dialog still on screen is not left attached to a
        // destroyed activity.
        if (progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
