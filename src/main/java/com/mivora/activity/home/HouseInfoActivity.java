/*
 * Lists house detail rows received as a sticky EventBus event on tag "TAG_HOUSE_INFO", turning
 * each map in the list into one inflated row with a title and a text. Because initData registers
 * sticky, a list posted before this screen opened is delivered as soon as registration happens.
 */
package com.mivora.activity.home;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivora.R;
import com.mivora.base.BaseActivity;
import com.mivora.tools.StringUtil;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.util.ArrayList;
import java.util.Map;

/**
 * 楼盘信息（HouseDetailActivity 以 TAG_HOUSE_INFO 发送的 detailList，每项 title / content（或 remark））
 */
public class HouseInfoActivity extends BaseActivity {

    private ImageView back;
    private LinearLayout infoList;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_house_info);
    }

    @Override
    protected void initViews() {
        back = (ImageView) findViewById(R.id.id_back);
        infoList = (LinearLayout) findViewById(R.id.id_house_info_list);
    }

    @Override
    protected void initData() {
        EventBus.getDefault().registerSticky(this);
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

    @Subscriber(tag = "TAG_HOUSE_INFO")
    public void houseInfo(ArrayList<Map<String, Object>> list) {
        // Clearing first means a repeated delivery replaces the rows instead of appending
        // duplicates.
        infoList.removeAllViews();
        for (Map<String, Object> map : list) {
            // The text uses "content" whenever that key is present, even with a null value. It
            // falls back to "remark" only when the key is absent.
            View item = LayoutInflater.from(this).inflate(R.layout.item_house_info, infoList, false);
            ((TextView) item.findViewById(R.id.id_info_title)).setText(StringUtil.valueOf(map.get("title")));
            ((TextView) item.findViewById(R.id.id_info_remark)).setText(StringUtil.valueOf(map.containsKey("content") ? map.get("content") : map.get("remark")));
            infoList.addView(item);
        }
    }
}
