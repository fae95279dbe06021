/*
 * Binds a list of message maps into RecyclerView rows, each showing a date formatted from
 * remindTime, the remindContent text, an optional title and a read or unread icon. Row views come
 * from item_message_layout through the private ViewHolder, which looks up its four child views
 * once so that binding only writes into them. The other creator methods return plain
 * YfSimpleViewHolder views for the empty, loading and footer layouts. Only the empty one is
 * filled, with a fixed tip string and image.
 */
package com.mivora.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivora.R;
import com.mivora.tools.StringUtil;
import com.mivora.tools.TimeUtils;
import com.freedom.yefeng.yfrecyclerview.YfListAdapter;
import com.freedom.yefeng.yfrecyclerview.YfSimpleViewHolder;

import java.util.ArrayList;
import java.util.Map;

public class MessageAdapter extends YfListAdapter<Map<String, Object>> {

    public MessageAdapter(ArrayList<Map<String, Object>> data) {
        super(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_layout, parent, false);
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

        // Each map must hold remindContent and a Boolean isRead, because both are read without a
        // null check. remindTime falls back to the string "0" when absent, and is then formatted
        // as yyyy-MM-dd.
        Map<String,Object> map=mData.get(position);
        ((ViewHolder) viewHolder).time.setText(TimeUtils.getTime(StringUtil.valueOf(map.get("remindTime"),"0"), "yyyy-MM-dd"));
        ((ViewHolder) viewHolder).message.setText(map.get("remindContent").toString());

        // The title is cleared when the key is missing, so a recycled row does not keep the title
        // of the item it showed before.
        if (map.containsKey("title")) {
            ((ViewHolder) viewHolder).title.setText(map.get("title").toString());
        } else {
            ((ViewHolder) viewHolder).title.setText("");
        }

        if ((boolean)map.get("isRead")) {
            ((ViewHolder) viewHolder).icon.setImageResource(R.mipmap.ic_read);
        } else {
            ((ViewHolder) viewHolder).icon.setImageResource(R.mipmap.ic_unread);
        }

        // The whole map is stored as the row's tag, so code holding itemView can recover the bound
        // item.
        viewHolder.itemView.setTag(map);
    }


    @Override
    public RecyclerView.ViewHolder onCreateLoadingViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_layout, parent, false);
        return new YfSimpleViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_loading, parent, false);
        return new YfSimpleViewHolder(view);
    }

    private static final class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView time;
        TextView message;
        ImageView icon;

        public ViewHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.id_title);
            time = (TextView) itemView.findViewById(R.id.id_time);
            message = (TextView) itemView.findViewById(R.id.id_message);
            icon=(ImageView) itemView.findViewById(R.id.icon);

        }
    }
}
