/*
 * Renders one row per message category, showing the latest message's date and text, an
 * unread-count badge on the category icon, and an icon and title chosen from the numeric
 * jpushType. Each data map holds only strings, so count and jpushType are parsed with
 * Integer.parseInt, and a missing or non-numeric value throws. The private ViewHolder builds its
 * BadgeView once and attaches it to the icon, so binding only updates the count. The empty layout
 * gets a fixed tip and placeholder image, while loading rows use a bare layout.
 */
package com.mivora.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivora.R;
import com.mivora.tools.TimeUtils;
import com.freedom.yefeng.yfrecyclerview.YfListAdapter;
import com.freedom.yefeng.yfrecyclerview.YfSimpleViewHolder;
import com.jauker.widget.BadgeView;

import java.util.ArrayList;
import java.util.Map;

public class MessageTypeAdapter extends YfListAdapter<Map<String, String>> {
    private Context context;

    public MessageTypeAdapter(ArrayList<Map<String, String>> data) {
        super(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_type_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateEmptyViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_layout, parent, false);
        ((TextView) view.findViewById(R.id.id_tips)).setText("您还没有消息哦～");
        ((ImageView) view.findViewById(R.id.id_placeholder)).setImageResource(R.mipmap.ic_no_appeal);
        return new YfSimpleViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Map<String, String> map = mData.get(position);
        System.out.println(map.entrySet());
        ((ViewHolder) viewHolder).time.setText(TimeUtils.getTime(mData.get(position).get("remindTime"), "yyyy-MM-dd"));
        ((ViewHolder) viewHolder).message.setText(mData.get(position).get("remindContent"));

        //消息数目提示
        BadgeView badgeView = ((ViewHolder) viewHolder).badgeView;
        // The badge is capped at 99: a count of 150 or 100 shows 99, while 42 shows 42.
        if (Integer.parseInt(mData.get(position).get("count")) < 100)
            badgeView.setBadgeCount(Integer.parseInt(mData.get(position).get("count")));
        else
            badgeView.setBadgeCount(99);


        // 1：活动消息 2：交易消息 3：提醒消息
        switch (Integer.parseInt(map.get("jpushType"))) {
            // jpushType values 1, 2 and 3 select the activity, deal and remind icons with their
            // titles. Any other value sets neither, so the row keeps whatever icon and title its
            // recycled view already had.
            case 1:
                ((ViewHolder) viewHolder).icon.setImageResource(R.mipmap.ic_activity);
                ((ViewHolder) viewHolder).title.setText("活动消息");
                break;
            case 2:
                ((ViewHolder) viewHolder).icon.setImageResource(R.mipmap.ic_deal);
                ((ViewHolder) viewHolder).title.setText("交易消息");
                break;
            case 3:
                ((ViewHolder) viewHolder).icon.setImageResource(R.mipmap.ic_remind);
                ((ViewHolder) viewHolder).title.setText("系统消息");
                break;
        }

        // The row's source map is stored as its tag, so the bound item can be read back from
        // itemView.
        viewHolder.itemView.setTag(mData.get(position));
    }


    @Override
    public RecyclerView.ViewHolder onCreateLoadingViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_layout, parent, false);
        return new YfSimpleViewHolder(view);
    }

    private static final class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView time;
        TextView message;
        ImageView icon;
        BadgeView badgeView;

        public ViewHolder(View itemView) {
            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.icon);
            // The badge is created once per holder rather than on every bind, and is tied to the
            // icon view through setTargetView.
            badgeView = new BadgeView(itemView.getContext());
            badgeView.setTargetView(icon);
            title = (TextView) itemView.findViewById(R.id.id_title);
            time = (TextView) itemView.findViewById(R.id.id_time);
            message = (TextView) itemView.findViewById(R.id.id_message);
        }
    }
}
