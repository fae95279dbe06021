/*
 * Shows a list of project rows in a RecyclerView through YfListAdapter, each with the house name
 * and a text label for its numeric state. The loading and empty states use shared layouts, and the
 * empty layout's tip and image are hidden. Binding reads houseName and state from the row map,
 * converts state with Integer.parseInt and picks the label with a switch.
 */
package com.mivora.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivora.R;
import com.freedom.yefeng.yfrecyclerview.YfListAdapter;
import com.freedom.yefeng.yfrecyclerview.YfSimpleViewHolder;

import java.util.ArrayList;
import java.util.Map;

public class CustomDynamicAdapter extends YfListAdapter<Map<String,String>>{

    public CustomDynamicAdapter(ArrayList<Map<String, String>> data) {
        super(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateLoadingViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_layout, parent, false);
        return new YfSimpleViewHolder(view);
    }

    /**
     * Hides the tip and the placeholder, so an empty list shows only the bare layout.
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_custom_dynamic_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ((ViewHolder) viewHolder).projectname.setText(mData.get(i).get("houseName").toString());
        /*state 状态=-1：保护期失效 0：推荐界定中 1：推荐有效 2：推荐无效3
        3：带看界定中 4：带看有效 5：带看无效 6：认购有效 7：签约有效
        8：已退房 9:复访界定中 10：复访有效 11：复访无效*/
        switch (Integer.parseInt(mData.get(i).get("state").toString()))
        {
            // Only whole-number strings parse, so "3" reaches a case while "3.0" throws; a code
            // outside -1 to 11 matches no case and sets no label.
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
        // Stores the row map on the item view for retrieval through getTag.
        viewHolder.itemView.setTag(mData.get(i));
    }

    /**
     * Holds the two text views, found once when the row layout is inflated.
     */
    private static final class ViewHolder extends RecyclerView.ViewHolder {
        TextView projectname, state;
        public ViewHolder(View itemView) {
            super(itemView);
            projectname = (TextView) itemView.findViewById(R.id.id_project_name);
            state = (TextView) itemView.findViewById(R.id.id_state);
        }
    }
}
