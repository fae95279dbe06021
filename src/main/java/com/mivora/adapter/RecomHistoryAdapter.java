/*
 * Lists past recommendations, one row per string map holding a customer name, phone, house name,
 * state and creation time. The private ViewHolder resolves the five text views once. Binding
 * copies the map values into them, formats createTime as yyyy-MM-dd and colours the state text.
 * context is taken from the parent in onCreateDataViewHolder, which runs before any data row is
 * bound, so binding can use it for colour lookups.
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

import java.util.ArrayList;
import java.util.Map;

public class RecomHistoryAdapter extends YfListAdapter<Map<String, String>> {
    Context context;

    public RecomHistoryAdapter(ArrayList<Map<String, String>> data) {
        super(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent) {
        // context must be set here because the constructor receives only the data list, and
        // binding needs resources for the state colour.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recomment_history_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateEmptyViewHolder(ViewGroup parent) {
        // The empty holder shows a fixed tip and a placeholder image from the shared empty layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_layout, parent, false);
        ((TextView) view.findViewById(R.id.id_tips)).setText("您还没有推荐过哦～");
        ((ImageView) view.findViewById(R.id.id_placeholder)).setImageResource(R.mipmap.ic_no_apply);
        return new YfSimpleViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        ((ViewHolder) viewHolder).name.setText(mData.get(position).get("customerName"));
        ((ViewHolder) viewHolder).phone.setText(mData.get(position).get("customerTel"));
        ((ViewHolder) viewHolder).house.setText(mData.get(position).get("houseName"));
        ((ViewHolder) viewHolder).state.setText(mData.get(position).get("state"));
        // A state containing 有效 is shown in the main colour and any other state in gray. The state
        // key must be present, otherwise contains throws.
        if (mData.get(position).get("state").contains("有效"))
            ((ViewHolder) viewHolder).state.setTextColor(context.getResources().getColor(R.color.colorMain));
        else
            ((ViewHolder) viewHolder).state.setTextColor(context.getResources().getColor(R.color.colorGray));
        ((ViewHolder) viewHolder).time.setText(TimeUtils.getTime(mData.get(position).get("createTime"), "yyyy-MM-dd"));

        // The bound map becomes the row tag, so the item can be read back from the view.
        viewHolder.itemView.setTag(mData.get(position));
    }


    @Override
    public RecyclerView.ViewHolder onCreateLoadingViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_layout, parent, false);
        return new YfSimpleViewHolder(view);
    }

    private static final class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView phone;
        TextView state;
        TextView house;
        TextView time;

        public ViewHolder(View itemView) {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.id_name);
            phone = (TextView) itemView.findViewById(R.id.id_phone);
            state = (TextView) itemView.findViewById(R.id.id_state);
            house = (TextView) itemView.findViewById(R.id.id_houses);
            time = (TextView) itemView.findViewById(R.id.id_time);
        }
    }
}
