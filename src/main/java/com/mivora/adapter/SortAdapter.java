/*
 * Shows clients in a ListView, each row with name and phone, plus a letter header only on the
 * first row of each run of equal initial letters. SectionIndexer is implemented with the char
 * value of the first sort letter as the section number. getView finds where a group starts by
 * mapping position to section and back. The list must already be sorted, for example with
 * PinyinComparator, so that equal letters sit together.
 */
package com.mivora.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mivora.R;
import com.mivora.bean.Clients;

import java.util.List;

/**
 * 按拼音首字母分组的客户列表
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {

    private List<Clients> list;
    private Context mContext;

    public SortAdapter(Context mContext, List<Clients> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * 数据变化时(如搜索过滤)刷新列表
     */
    public void updateListView(List<Clients> list) {
        // Stores the given list reference without copying it, then tells the ListView to rebind.
        this.list = list;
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
        // The id is just the position, so ids change when the list is filtered.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null view means a new row must be inflated. Otherwise the ViewHolder from the tag
        // saves the findViewById lookups.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_sort_client_layout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.letter = (TextView) view.findViewById(R.id.id_catalog);
            viewHolder.name = (TextView) view.findViewById(R.id.id_name);
            viewHolder.tel = (TextView) view.findViewById(R.id.id_phone);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        Clients clients = list.get(position);
        // 该分组第一项显示字母标题
        if (position == getPositionForSection(getSectionForPosition(position))) {
            viewHolder.letter.setVisibility(View.VISIBLE);
            viewHolder.letter.setText(clients.getSortLetters());
        } else {
            // Set explicitly because a recycled view may still have its header visible.
            viewHolder.letter.setVisibility(View.GONE);
        }
        viewHolder.name.setText(clients.getName());
        viewHolder.tel.setText(clients.getTel());
        return view;
    }

    private static final class ViewHolder {
        TextView letter;
        TextView name;
        TextView tel;
    }

    /**
     * 根据位置获取分组首字母的 char 值
     */
    @Override
    public int getSectionForPosition(int position) {
        // Returns the first char widened to int, e.g. "B" gives 66. sortLetters must be non-null
        // and non-empty.
        return list.get(position).getSortLetters().charAt(0);
    }

    /**
     * 根据首字母的 char 值获取其第一次出现的位置, 没有则返回 -1
     */
    @Override
    public int getPositionForSection(int section) {
        // Linear scan from the top on every call, so each getView costs time in proportion to the
        // list length.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            if (sortStr.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }
}
