/*
 * Lists customer applications from string maps in a RecyclerView list on YfListAdapter. Each row
 * shows the customer name, phone, house, a creation date, and two labels derived from the same
 * state code. Besides the data, empty and loading holders, this adapter also supplies a footer
 * holder that inflates a loading footer.
 */
package com.mivora.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivora.R;
import com.mivora.tools.RecommendState;
import com.mivora.tools.TimeUtils;
import com.freedom.yefeng.yfrecyclerview.YfListAdapter;
import com.freedom.yefeng.yfrecyclerview.YfSimpleViewHolder;

import java.util.ArrayList;
import java.util.Map;

/**
 * Rows are expected to carry customerName, customerTel, houseName, state and createTime.
 */
public class ApplyAdapter extends YfListAdapter<Map<String,String>>{
    public ApplyAdapter(ArrayList<Map<String, String>> data) {
        super(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_apply_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateEmptyViewHolder(ViewGroup parent) {
        // The empty state replaces the shared layout's tip and image with application-specific
        // ones.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_layout, parent, false);
        ((TextView) view.findViewById(R.id.id_tips)).setText("您还没有申请过哦～");
        ((ImageView)view.findViewById(R.id.id_placeholder)).setImageResource(R.mipmap.ic_no_apply);
        return new YfSimpleViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ((ViewHolder) holder).name.setText(mData.get(position).get("customerName"));
        ((ViewHolder) holder).phone.setText(mData.get(position).get("customerTel"));
        ((ViewHolder) holder).house.setText(mData.get(position).get("houseName"));
        ((ViewHolder) holder).state.setText(RecommendState.getStateStr(mData.get(position).get("state")));
        ((ViewHolder) holder).applyType.setText(RecommendState.getStateType(mData.get(position).get("state")));
        ((ViewHolder) holder).time.setText(TimeUtils.getTime(mData.get(position).get("createTime"),"yyyy-MM-dd"));
        // The row map is kept as the item view's tag so a click listener can recover the selected
        // application.
        holder.itemView.setTag(mData.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateLoadingViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_layout, parent, false);
        return new YfSimpleViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent) {
        // The footer holder inflates a loading footer layout, separate from the full loading state
        // above.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_loading, parent, false);
        return new YfSimpleViewHolder(view);
    }

    private static final class ViewHolder extends RecyclerView.ViewHolder{
        TextView time,state,name,phone,house,applyType;
        public ViewHolder(View itemView) {
            super(itemView);
            time = (TextView)itemView.findViewById(R.id.id_time);
            state = (TextView)itemView.findViewById(R.id.id_state);
            name = (TextView)itemView.findViewById(R.id.id_name);
            phone = (TextView)itemView.findViewById(R.id.id_phone);
            house = (TextView)itemView.findViewById(R.id.id_houses);
            applyType = (TextView)itemView.findViewById(R.id.id_apply_type);
        }
    }
}
