/*
 * Inherits all list behaviour from ListViewDownAdapter; the constructor only passes the context
 * and data on.
 */
package com.mivora.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.Map;

/**
 * 推荐规则(title, remark), 底部 "查看详情"/"收起" 展开收起（与楼盘卖点同样的列表）
 */
public class RuleListAdapter extends ListViewDownAdapter {

    public RuleListAdapter(Context context, ArrayList<Map<String, Object>> data) {
        super(context, data);
    }
}
