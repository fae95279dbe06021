/*
 * Shows appeal records from string maps in a RecyclerView list on YfListAdapter. Each row displays
 * a formatted date, a processing status, a title and the content. The empty state gets its own tip
 * text and placeholder image.
 */
package com.mivora.adapter;

import android.graphics.Color;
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

import java.util.ArrayList;
import java.util.Map;

/**
 * Each row map is expected to carry the keys time, state, title and content.
 */
public class AppealAdapter extends YfListAdapter<Map<String,String>>{
    public AppealAdapter(ArrayList<Map<String, String>> data) {
        super(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_appeal_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateEmptyViewHolder(ViewGroup parent) {
        // The shared empty layout is customised here with appeal-specific tip text and an image.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_layout, parent, false);
        ((TextView)view.findViewById(R.id.id_tips)).setText("您还没有申诉信息哦～");
        ((ImageView)view.findViewById(R.id.id_placeholder)).setImageResource(R.mipmap.ic_no_appeal);
        return new YfSimpleViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ((ViewHolder) holder).time.setText(TimeUtils.getTime(mData.get(position).get("time"),"yyyy-MM-dd"));
        // Only the exact state "0" counts as unprocessed and is shown in grey; any other value is
        // shown as processed in green. equals is called on the map value, so every row needs a
        // state entry.
        if (mData.get(position).get("state").equals("0")) {
            ((ViewHolder) holder).state.setText("未处理");
            ((ViewHolder) holder).state.setTextColor(Color.parseColor("#828282"));
        } else {
            ((ViewHolder) holder).state.setText("已处理");
            ((ViewHolder) holder).state.setTextColor(Color.parseColor("#6CBB52"));
        }
        ((ViewHolder) holder).title.setText(mData.get(position).get("title"));
        ((ViewHolder) holder).message.setText(mData.get(position).get("content"));
        // Tagging the item view with the row map lets click handling read the record back from the
        // view.
        holder.itemView.setTag(mData.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateLoadingViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_layout, parent, false);
        return new YfSimpleViewHolder(view);
    }

    private static final class ViewHolder extends RecyclerView.ViewHolder{
        TextView time,state,title,message;
        public ViewHolder(View itemView) {
            super(itemView);
            time = (TextView)itemView.findViewById(R.id.id_time);
            state = (TextView)itemView.findViewById(R.id.id_state);
            title = (TextView)itemView.findViewById(R.id.id_title);
            message = (TextView)itemView.findViewById(R.id.id_message);
        }
    }
}
