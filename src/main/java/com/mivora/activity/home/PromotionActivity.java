/*
 * Displays the promotion text passed in the "sales" extra in a single TextView. Nothing is
 * fetched, so the screen shows only what the caller sends, and the back button closes it.
 */
package com.mivora.activity.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivora.R;
import com.mivora.base.BaseActivity;

/**
 * 楼盘优惠信息（extra "sales"）
 */
public class PromotionActivity extends BaseActivity {

    private ImageView back;
    private TextView promotion;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_promotion);
    }

    @Override
    protected void initViews() {
        back = (ImageView) findViewById(R.id.id_back);
        promotion = (TextView) findViewById(R.id.id_promotion);
    }

    @Override
    protected void initData() {
        String sales = getIntent().getStringExtra("sales");
        // A missing extra is shown as an empty string, so the view clears rather than keeping any
        // default text from the layout.
        promotion.setText(sales == null ? "" : sales);
    }

    @Override
    protected void initEvents() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
