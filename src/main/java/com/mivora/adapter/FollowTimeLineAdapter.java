/*
 * Renders a vertical follow-up timeline from a list of string maps, one row per record, through
 * the base YfListAdapter's separate hooks for data, empty and loading rows. Binding reads the keys
 * "time", "followType" and "remark" from each map. It picks the marker colour, icon and connector
 * line from the row's position, so row 0 is drawn as the current step and the last row has no line
 * below it. The context field is captured when a data holder is created and is read during binding
 * to look up colour resources.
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

public class FollowTimeLineAdapter extends YfListAdapter<Map<String, String>> {

    /**
     * Set in onCreateDataViewHolder; RecyclerView creates a holder before it binds one, so this is
     * filled by the time onBindDataViewHolder reads colours.
     */
    private Context context;

    public FollowTimeLineAdapter(ArrayList<Map<String, String>> data) {
        super(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_follow_time_line_layout, parent, false);
        return new ViewHolder(view);
    }
    @Override
    public RecyclerView.ViewHolder onCreateEmptyViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_layout, parent, false);
        TextView txt = (TextView) view.findViewById(R.id.id_tips);
        // Both the tip text and the placeholder image are hidden, so an empty list shows only the
        // bare empty layout.
        txt.setVisibility(View.GONE);
        ImageView img = (ImageView) view.findViewById(R.id.id_placeholder);
        img.setVisibility(View.GONE);
        return new YfSimpleViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Only the first record gets the main colour and the finished icon; with three records,
        // row 0 is highlighted and rows 1 and 2 are gray.
        if(i == 0){
            ((ViewHolder) viewHolder).line.setBackgroundColor(context.getResources().getColor(R.color.colorMain));
            ((ViewHolder) viewHolder).icon.setImageResource(R.mipmap.ic_timeline_ok);
        }else{
            ((ViewHolder) viewHolder).line.setBackgroundColor(context.getResources().getColor(R.color.colorGray));
            ((ViewHolder) viewHolder).icon.setImageResource(R.mipmap.ic_timeline_normal);
        }
        // The last row hides its connector so the line stops at the final marker; with a single
        // record, row 0 is both highlighted and line-less.
        if(i == mData.size()-1){
            ((ViewHolder) viewHolder).line.setVisibility(View.GONE);
        }else{
            ((ViewHolder) viewHolder).line.setVisibility(View.VISIBLE);
        }

        ((ViewHolder) viewHolder).time.setText(TimeUtils.getTime(mData.get(i).get("time")));
        ((ViewHolder) viewHolder).state.setText("跟进客户");
        // A followType of "0" selects the first label and any other value selects the second; the
        // key must be present because toString is called on it.
        if(mData.get(i).get("followType").toString().equals("0")){
            ((ViewHolder) viewHolder).followType.setText("去电");
        }else {
            ((ViewHolder) viewHolder).followType.setText("约访");
        }
        // Notes are hidden when remark is absent or empty and shown otherwise, so a recycled row
        // never keeps an earlier record's text visible.
        if(mData.get(i).get("remark")==null||mData.get(i).get("remark").isEmpty()){
            ((ViewHolder) viewHolder).followNotes.setVisibility(View.GONE);
        }else {
            ((ViewHolder) viewHolder).followNotes.setVisibility(View.VISIBLE);
            ((ViewHolder)viewHolder).followNotes.setText(mData.get(i).get("remark").toString());
        }
        // Stores the row's record map on its view so code holding only the view can reach the
        // data.
        viewHolder.itemView.setTag(mData.get(i));
    }


    @Override
    public RecyclerView.ViewHolder onCreateLoadingViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_layout, parent, false);
        return new YfSimpleViewHolder(view);
    }

    /**
     * Looks up the row's child views once at creation so each bind only sets values.
     */
    private static final class ViewHolder extends RecyclerView.ViewHolder{
        TextView time;
        TextView state;
        ImageView icon;
        View line;
        TextView followNotes;
        TextView followType;

        public ViewHolder(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.id_time);
            state = (TextView) itemView.findViewById(R.id.id_state);
            icon = (ImageView) itemView.findViewById(R.id.id_timeline_cion);
            line = itemView.findViewById(R.id.id_line);
            followType = (TextView) itemView.findViewById(R.id.id_follow_type);
            followNotes = (TextView) itemView.findViewById(R.id.id_follow_notes);
        }
    }

}
