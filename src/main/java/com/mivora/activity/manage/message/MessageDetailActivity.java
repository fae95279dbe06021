/*
 * Shows a message passed by intent: the "title" extra fills a heading and the "content" extra
 * fills the body. A back button closes the screen.
 */
package com.mivora.activity.manage.message;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivora.R;
import com.mivora.base.BaseActivity;

//消息详情（extras "title", "content"）
public class MessageDetailActivity extends BaseActivity {

    private ImageView back;
    private TextView title, content;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_message_detail);
    }

    @Override
    protected void initViews() {
        back = (ImageView) findViewById(R.id.id_back);
        title = (TextView) findViewById(R.id.id_title);
        content = (TextView) findViewById(R.id.id_message);
    }

    @Override
    protected void initData() {
        String t = getIntent().getStringExtra("title");
        // A null or empty title hides the heading view entirely rather than leaving it empty in
        // the layout.
        if (TextUtils.isEmpty(t)) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(t);
        }
        // The body is set without a check, and TextView shows null as empty text.
        content.setText(getIntent().getStringExtra("content"));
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
