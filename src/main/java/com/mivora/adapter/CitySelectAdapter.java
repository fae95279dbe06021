/*
 * Backs a ListView of cities grouped by the first character of each city's packet letter, with a
 * letter header above the first city of each group. The SectionIndexer methods also do the
 * grouping: a section is the char code of that first character. getView shows the header when a
 * row's position equals the first position of its section. A tap on a row reports the city name to
 * the listener set through OnItemListener.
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
import com.mivora.bean.CitysBean;

import java.util.List;

/**
 * 按首字母分组的城市列表
 */
public class CitySelectAdapter extends BaseAdapter implements SectionIndexer {

    private List<CitysBean> list;
    private Context mContext;
    private OnItemLayoutClickListener onItemLayoutClickListener;

    public CitySelectAdapter(Context mContext, List<CitysBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public void OnItemListener(OnItemLayoutClickListener onItemLayoutClickListener) {
        this.onItemLayoutClickListener = onItemLayoutClickListener;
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
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_city_select_layout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.letter = (TextView) view.findViewById(R.id.id_catalog);
            viewHolder.city = (TextView) view.findViewById(R.id.id_city_name);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // getCityPacket must be non-empty for every item, since both section methods read its
        // first character.
        final CitysBean citysBean = list.get(position);
        // 该字母第一个城市显示字母标题
        if (position == getPositionForSection(getSectionForPosition(position))) {
            viewHolder.letter.setVisibility(View.VISIBLE);
            viewHolder.letter.setText(citysBean.getCityPacket());
        } else {
            viewHolder.letter.setVisibility(View.GONE);
        }
        viewHolder.city.setText(citysBean.getCityName());
        // A new listener per bind captures this row's bean, so a recycled view reports the city it
        // currently shows.
        viewHolder.city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemLayoutClickListener != null) {
                    onItemLayoutClickListener.getCitey(citysBean.getCityName());
                }
            }
        });
        return view;
    }

    private static final class ViewHolder {
        TextView letter;
        TextView city;
    }

    @Override
    public int getSectionForPosition(int position) {
        return list.get(position).getCityPacket().charAt(0);
    }

    /**
     * 根据首字母的 char 值获取其第一次出现的位置, 没有则返回 -1
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            // The comparison uses the uppercased first character, so a section matches only when
            // it is an uppercase char code; otherwise the result is -1.
            if (list.get(i).getCityPacket().toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    public interface OnItemLayoutClickListener {
        void getCitey(String city);
    }
}
