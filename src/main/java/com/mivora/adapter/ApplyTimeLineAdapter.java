/*
 * Renders a list of string maps as a vertical timeline in a RecyclerView through the YfListAdapter
 * base, which supplies mData and picks between loading, empty and data rows.
 * onCreateDataViewHolder stores the parent's context, and onBindDataViewHolder later reads it for
 * colours, so binding relies on a data holder having been created first. Each row shows a
 * formatted time, the state text and, for some resource states, a multi-line remark built from a
 * JSON object. The first row is drawn highlighted and every other row in gray.
 */
package com.mivora.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivora.R;
import com.mivora.tools.TimeUtils;
import com.freedom.yefeng.yfrecyclerview.YfListAdapter;
import com.freedom.yefeng.yfrecyclerview.YfSimpleViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;

public class ApplyTimeLineAdapter extends YfListAdapter<Map<String, String>> {

    /**
     * Set each time a data holder is created and null until then; bind reads it to resolve colour
     * resources.
     */
    private Context context;

    public ApplyTimeLineAdapter(ArrayList<Map<String, String>> data) {
        super(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateLoadingViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_layout, parent, false);
        return new YfSimpleViewHolder(view);
    }

    /**
     * Hides both the tip text and the placeholder image, so an empty list shows only the bare
     * empty layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateEmptyViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_layout, parent, false);
        TextView txt = (TextView) view.findViewById(R.id.id_tips);
        txt.setVisibility(View.GONE);
        ImageView img = (ImageView) view.findViewById(R.id.id_placeholder);
        img.setVisibility(View.GONE);
        return new YfSimpleViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_apply_time_line_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Both branches set the icon and all three text colours because recycled holders keep the
        // previous row's styling; only position 0 gets the main colour and the ok icon.
        if (i == 0) {
            ((ViewHolder) viewHolder).icon.setImageResource(R.mipmap.ic_timeline_ok);
            ((ViewHolder) viewHolder).time.setTextColor(context.getResources().getColor(R.color.colorMain));
            ((ViewHolder) viewHolder).state.setTextColor(context.getResources().getColor(R.color.colorMain));
            ((ViewHolder) viewHolder).remark.setTextColor(context.getResources().getColor(R.color.colorMain));
        } else {
            ((ViewHolder) viewHolder).icon.setImageResource(R.mipmap.ic_timeline_normal);
            ((ViewHolder) viewHolder).time.setTextColor(context.getResources().getColor(R.color.colorGray));
            ((ViewHolder) viewHolder).state.setTextColor(context.getResources().getColor(R.color.colorGray));
            ((ViewHolder) viewHolder).remark.setTextColor(context.getResources().getColor(R.color.colorGray));
        }
        ((ViewHolder) viewHolder).time.setText(TimeUtils.getTime(mData.get(i).get("time")));
        ((ViewHolder) viewHolder).state.setText(mData.get(i).get("state"));
        // Codes are matched as strings, so a resourceState of "2" shows the remark but "1" or
        // "2.0" hides it; the remark key must also be present in the map.
        String[] resourceState = new String[]{"0", "2", "3", "5", "7", "9", "10", "11"};
        if (Arrays.asList(resourceState).contains(mData.get(i).get("resourceState")) && mData.get(i).containsKey("remark")) {
            ((ViewHolder) viewHolder).remark.setVisibility(View.VISIBLE);
            // Each key/value pair becomes a line "key：value" in the object's key order, e.g.
            // {"a":"x","b":"y"} builds "\na：x\nb：y", and replaceFirst then drops the leading
            // newline to leave two lines; if parsing yields null the remark is empty.
            JSONObject remarkJson = JSON.parseObject(mData.get(i).get("remark"));
            String remarkStr = "";
            if (remarkJson != null) {
                Set<String> keySet = remarkJson.keySet();
                for (String key : keySet) {
                    remarkStr = remarkStr.concat("\n").concat(key).concat("：").concat(remarkJson.getString(key));
                }
            }
            ((ViewHolder) viewHolder).remark.setText(remarkStr.replaceFirst("\\n", ""));

        } else {
            ((ViewHolder) viewHolder).remark.setVisibility(View.GONE);
        }
        // Stores the row's map on the item view so code holding the view can read the bound data
        // through getTag.
        viewHolder.itemView.setTag(mData.get(i));
    }

    /**
     * Looks up the four row views once per inflated layout, so binding only sets values.
     */
    private static final class ViewHolder extends RecyclerView.ViewHolder {
        TextView time, state, remark;
        ImageView icon;

        public ViewHolder(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.id_time);
            state = (TextView) itemView.findViewById(R.id.id_state);
            remark = (TextView) itemView.findViewById(R.id.id_remark);
            icon = (ImageView) itemView.findViewById(R.id.id_timeline_cion);
        }
    }
}
