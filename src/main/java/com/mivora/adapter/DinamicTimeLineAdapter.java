/*
 * Draws a vertical timeline of state changes in a RecyclerView through YfListAdapter, one row per
 * map with a time and a state label. onCreateDataViewHolder stores the parent's context so that
 * onBindDataViewHolder can resolve colours, which means binding relies on creation having run
 * first. Each row's icon and connector line are styled by position: the first row is highlighted
 * and the last row has no connector. State codes map to the same labels used by
 * CustomDynamicAdapter's switch.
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

public class DinamicTimeLineAdapter extends YfListAdapter<Map<String, String>> {

    /**
     * Set when a data holder is created; bind reads it for colour resources.
     */
    private Context context;

    public DinamicTimeLineAdapter(ArrayList<Map<String, String>> data) {
        super(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateLoadingViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_layout, parent, false);
        return new YfSimpleViewHolder(view);
    }

    /**
     * Hides the tip and the placeholder, leaving an empty list blank.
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dinamic_time_line_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Both branches assign the line colour and the icon because holders are recycled; only
        // position 0 gets the main colour and the ok icon.
        if (i == 0) {
            ((ViewHolder) viewHolder).line.setBackgroundColor(context.getResources().getColor(R.color.colorMain));
            ((ViewHolder) viewHolder).icon.setImageResource(R.mipmap.ic_timeline_ok);
        } else {
            ((ViewHolder) viewHolder).line.setBackgroundColor(context.getResources().getColor(R.color.colorGray));
            ((ViewHolder) viewHolder).icon.setImageResource(R.mipmap.ic_timeline_normal);
        }
        // The last row hides its connector so the line stops at the final entry. With three rows,
        // row 0 has a main-colour line, row 1 a gray one and row 2 none. A single row is both
        // first and last, so it is highlighted and has no line.
        if (i == mData.size() - 1) {
            ((ViewHolder) viewHolder).line.setVisibility(View.GONE);
        } else {
            ((ViewHolder) viewHolder).line.setVisibility(View.VISIBLE);
        }
        ((ViewHolder) viewHolder).time.setText(TimeUtils.getTime(mData.get(i).get("time")));
        // state must be a whole-number string because Integer.parseInt throws on anything else;
        // codes outside -1 to 11 set no label.
        switch (Integer.parseInt(mData.get(i).get("state"))) {
            case -1:
                ((ViewHolder) viewHolder).state.setText("保护期失效");
                break;
            case 0:
                ((ViewHolder) viewHolder).state.setText("推荐界定中");
                break;
            case 1:
                ((ViewHolder) viewHolder).state.setText("推荐有效");
                break;
            case 2:
                ((ViewHolder) viewHolder).state.setText("推荐无效");
                break;
            case 3:
                ((ViewHolder) viewHolder).state.setText("带看界定中");
                break;
            case 4:
                ((ViewHolder) viewHolder).state.setText("带看有效");
                break;
            case 5:
                ((ViewHolder) viewHolder).state.setText("带看无效");
                break;
            case 6:
                ((ViewHolder) viewHolder).state.setText("认购有效");
                break;
            case 7:
                ((ViewHolder) viewHolder).state.setText("签约有效");
                break;
            case 8:
                ((ViewHolder) viewHolder).state.setText("已退房");
                break;
            case 9:
                ((ViewHolder) viewHolder).state.setText("复访界定中");
                break;
            case 10:
                ((ViewHolder) viewHolder).state.setText("复访有效");
                break;
            case 11:
                ((ViewHolder) viewHolder).state.setText("复访无效");
                break;
        }
        // Keeps the row map on the item view, readable through getTag.
        viewHolder.itemView.setTag(mData.get(i));
    }

    /**
     * Finds the time, state, icon and line views once per inflated row.
     */
    private static final class ViewHolder extends RecyclerView.ViewHolder {
        TextView time, state;
        ImageView icon;
        View line;

        public ViewHolder(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.id_time);
            state = (TextView) itemView.findViewById(R.id.id_state);
            icon = (ImageView) itemView.findViewById(R.id.id_timeline_cion);
            line = itemView.findViewById(R.id.id_line);
        }
    }
}
