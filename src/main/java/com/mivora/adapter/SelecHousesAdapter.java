package com.mivora.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.mivora.R;
import com.mivora.tools.SharePTool;
import com.freedom.yefeng.yfrecyclerview.YfListAdapter;
import com.freedom.yefeng.yfrecyclerview.YfSimpleViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SelecHousesAdapter extends YfListAdapter<Map<String, String>> {
    /**
     * -1 means no row is checked.
     */
    public int checkPosition = -1;//选中条目
    /**
     * Entries only exist after setChecked has run; a missing entry is bound as unchecked.
     */
    public Map<Integer, Boolean> map = new HashMap<>();
    private Context context;

    public SelecHousesAdapter(ArrayList<Map<String, String>> data) {
        super(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent) {
        // Captured here so onBindDataViewHolder can read the stored location; holders are always
        // created before they are bound.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_selec_houses_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateEmptyViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.empty_layout, parent, false);
        return new YfSimpleViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        ((ViewHolder) viewHolder).name.setText(mData.get(i).get("name"));
        // A missing, empty or literal "null" commissionType shows commissionStr with no unit.
        if (mData.get(i).containsKey("commissionType") && !TextUtils.isEmpty(mData.get(i).get("commissionType")) && !"null".equals(mData.get(i).get("commissionType"))) {
            // The type is parsed as a double and truncated, so "1.0" and "1" both select the
            // percent suffix; a type outside 0 to 3 leaves the commission text unchanged.
            if ((int) Double.parseDouble(mData.get(i).get("commissionType")) == 0) {
                ((ViewHolder) viewHolder).commission.setText(mData.get(i).get("commissionStr"));
            } else if ((int) Double.parseDouble(mData.get(i).get("commissionType")) == 1) {//百分比
                ((ViewHolder) viewHolder).commission.setText(mData.get(i).get("commissionStr") + "%");
            } else if ((int) Double.parseDouble(mData.get(i).get("commissionType")) == 2) {//单套
                ((ViewHolder) viewHolder).commission.setText(mData.get(i).get("commissionStr") + "元/套");
            } else if ((int) Double.parseDouble(mData.get(i).get("commissionType")) == 3) {//平方米
                ((ViewHolder) viewHolder).commission.setText(mData.get(i).get("commissionStr") + "元/㎡");
            }
        } else {
            ((ViewHolder) viewHolder).commission.setText(mData.get(i).get("commissionStr"));
        }

        // Each row must carry "lat" and "lng" as numeric text, otherwise parsing throws.
        LatLng p1LL = new LatLng(Double.parseDouble(mData.get(i).get("lat")), Double.parseDouble(mData.get(i).get("lng")));
        LatLng p2LL = new LatLng(SharePTool.getLatitude(context), SharePTool.getLongitude(context));
        // DistanceUtil returns metres, which are divided by 1000 and formatted to two decimals,
        // e.g. 1234.5 m shows as "1.23km".
        DecimalFormat df = new DecimalFormat("######0.00");
        ((ViewHolder) viewHolder).distance.setText(df.format(DistanceUtil.getDistance(p1LL, p2LL) / 1000) + "km");
        // The null check covers rows that setChecked has never written.
        if (map.get(i) != null && map.get(i)) {
            ((ViewHolder) viewHolder).checkBox.setChecked(true);
        } else {
            ((ViewHolder) viewHolder).checkBox.setChecked(false);
        }
        viewHolder.itemView.setTag(mData.get(i));
    }

    @Override
    public RecyclerView.ViewHolder onCreateLoadingViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.loading_layout, parent, false);
        return new YfSimpleViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.footer_loading, parent, false);
        return new YfSimpleViewHolder(view);
    }

    private static final class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        TextView name;
        TextView distance;
        TextView commission;
        public ViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.id_check_box);
            name = (TextView) itemView.findViewById(R.id.id_name);
            distance = (TextView) itemView.findViewById(R.id.id_distance);
            commission = (TextView) itemView.findViewById(R.id.id_commission);
        }
    }

    /**
     * Toggles a row: choosing the checked row clears it and sets -1, any other row becomes
     * checked. E.g. checkPosition 3 with setChecked(1) leaves only index 1 true; calling
     * setChecked(1) again leaves every entry false.
     */
    public void setChecked(int position) {
        if (checkPosition == position) {
            map.put(position, false);
            checkPosition = -1;
        } else {
            map.put(position, true);
            checkPosition = position;
        }
        // Resets every other index so only checkPosition can be true.
        for (int n = 0; n < mData.size(); n++) {
            if (checkPosition != n) {
                map.put(n, false);
            }
        }
        // Rebinds all rows because the previously checked row must also redraw.
        notifyDataSetChanged();
    }
}
