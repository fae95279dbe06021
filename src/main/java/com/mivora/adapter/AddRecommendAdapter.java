/*
 * Binds recommendation rows, each held as a map from string keys to objects, into a RecyclerView
 * list built on YfListAdapter. The base adapter calls separate factory methods for data rows, the
 * empty state and the loading state. Each data row shows one combined house label and a date.
 */
package com.mivora.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivora.R;
import com.mivora.tools.StringUtil;
import com.freedom.yefeng.yfrecyclerview.YfListAdapter;
import com.freedom.yefeng.yfrecyclerview.YfSimpleViewHolder;

import java.util.ArrayList;
import java.util.Map;

/**
 * Rows are read from mData, the list handed to the base adapter's constructor.
 */
public class AddRecommendAdapter extends YfListAdapter<Map<String,Object>>{

    public AddRecommendAdapter(ArrayList<Map<String, Object>> data) {
        super(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_add_remmond, parent, false);
        return new AddRecommendAdapter.ViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateEmptyViewHolder(ViewGroup parent) {
        // The empty state uses the shared empty layout as is, without custom tip text or image.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_layout, parent, false);
        return new YfSimpleViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Each part starts empty, so a missing key simply drops that part from the label.
        String areaTotal="",price="",houseType="",houseNumber="",date="";
        Map<String,Object> map = mData.get(position);
        if (map.containsKey("areaTotal") && !TextUtils.isEmpty(StringUtil.valueOf(map.get("areaTotal")))) {
            // Each present, non-empty part gets a trailing dash so the parts join as
            // number-type-area-price, for example "3-A-90-120".
            areaTotal = StringUtil.valueOf(map.get("areaTotal")).concat("-");
        }
        if (map.containsKey("houseType") && !TextUtils.isEmpty(StringUtil.valueOf(map.get("houseType")))) {
            houseType= StringUtil.valueOf(map.get("houseType")).concat("-");
        }
        if (map.containsKey("houseNumber") && !TextUtils.isEmpty(StringUtil.valueOf(map.get("houseNumber")))) {
            houseNumber = StringUtil.valueOf(map.get("houseNumber")).concat("-");
        }
        if (map.containsKey("date")) {
            date=StringUtil.valueOf(map.get("date"));
        }
        if (map.containsKey("price")) {
            price = StringUtil.valueOf(map.get("price"));
        }
        // When no price is present, the area is appended without its trailing dash, for example
        // "3-A-90". Here the area is read from the map directly, without the empty check used
        // above.
        if (!TextUtils.isEmpty(StringUtil.valueOf(map.get("price")))) {
            ((ViewHolder) holder).houseName.setText(houseNumber+houseType+areaTotal+price);
        } else {
            ((ViewHolder) holder).houseName.setText(houseNumber+houseType+StringUtil.valueOf(map.get("areaTotal")));
        }
        ((ViewHolder) holder).day.setText(date);
        // The row's map is stored as the item view's tag, so code holding the view can recover the
        // clicked row's data.
        holder.itemView.setTag(mData.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateLoadingViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_layout, parent, false);
        return new YfSimpleViewHolder(view);
    }

    private static final class ViewHolder extends RecyclerView.ViewHolder{
        TextView houseName,day;

        public ViewHolder(View itemView) {
            super(itemView);
            houseName = (TextView) itemView.findViewById(R.id.id_city_name);
            day = (TextView)itemView.findViewById(R.id.id_city_date);
        }
    }
}
