/*
 * Shows the terms-of-service layout as a static screen. Its only behaviour is the back button,
 * which closes the activity.
 */
package com.mivora.activity.common;

import android.view.View;

import com.mivora.R;
import com.mivora.base.BaseActivity;

/**
 * 房微爱服务条款
 */
public class ClauseActivity extends BaseActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_clause);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvents() {
        // The layout carries all the content, so views and data need no setup.
        findViewById(R.id.id_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
