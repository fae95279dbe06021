/*
 * Single-choice drop-down list over maps that shows each map's "name" value. The row at
 * checkItemPosition is drawn in the highlight colours, and all other rows plainly.
 */
package com.mivora.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivora.R;
import com.mivora.tools.StringUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * 下拉菜单单选列表(显示 name), 选中项高亮
 */
public class ListMapDropDownAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Map<String, Object>> list;
    /**
     * Starts at 0, so the first row is highlighted before any selection. A value outside the list
     * highlights nothing.
     */
    private int checkItemPosition = 0;

    public ListMapDropDownAdapter(Context context, ArrayList<Map<String, Object>> list) {
        this.context = context;
        this.list = list;
    }

    public void setCheckItem(int position) {
        checkItemPosition = position;
        // Redraws every row, so the old highlight is cleared and the new one applied.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_drop_down_layout, parent, false);
        }
        // The view is looked up on each call, since no holder is kept.
        TextView text = (TextView) convertView.findViewById(R.id.id_item_text);
        text.setText(StringUtil.valueOf(list.get(position).get("name")));
        // Both branches set the text and background colours, so a recycled row never keeps a
        // previous highlight.
        if (checkItemPosition == position) {
            text.setTextColor(context.getResources().getColor(R.color.colorMain));
            text.setBackgroundColor(context.getResources().getColor(R.color.colorBackground));
        } else {
            text.setTextColor(context.getResources().getColor(R.color.black));
            text.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        return convertView;
    }
}
