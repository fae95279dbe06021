/*
 * Presents a single-choice list of areas, each a map whose countyName is shown on a CheckBox row,
 * and reports every selection and deselection through two listeners. cur_position holds the one
 * selected index, or -1 for none, and checkMap mirrors it for each row. getItemCount rebuilds
 * checkMap from cur_position on every call, and binding reads checkMap to style each row. The row
 * click handler is the only code that moves cur_position, and it notifies the changed rows so they
 * rebind.
 */
package com.mivora.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivora.R;
import com.freedom.yefeng.yfrecyclerview.YfListAdapter;
import com.freedom.yefeng.yfrecyclerview.YfSimpleViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 区域 级 选择器：需要带回整个选中Item
 */
public class RegionSelect1Adapter extends YfListAdapter<Map<String, Object>> {
    private OnItemSelectedListener onItemSelectedListener;
    private OnItemRemoveListener onItemRemoveListener;
    /**
     * This constructor leaves context unset. Binding looks up colours through context, which only
     * the two-argument constructor sets.
     */
    public RegionSelect1Adapter(ArrayList<Map<String, Object>> data) {
        super(data);
    }

    /**
     * 通过cur_position保证唯一选中
     *   重写getItemCount方法实现已选项的刷新（=notifyItemChanged）
     */
    private int cur_position = -1;
    /**
     * Holds a checked flag per row index. It is rewritten from cur_position in getItemCount and
     * updated alongside cur_position in the click handler.
     */
    private Map<Integer, Boolean> checkMap = new HashMap<>();

    public RegionSelect1Adapter(Context context, ArrayList<Map<String, Object>> data) {
        super(data);
        this.context = context;
    }

    // 根据cur_position重建选中状态
    @Override
    public int getItemCount() {
        // Every index from 0 to size-1 gets an entry. With cur_position 2 and five items, index 2
        // maps to true and the others to false, so checkMap.get during binding does not return
        // null for a valid position.
        for (int i = 0; i < mData.size(); i++) {
            if (cur_position == i) {
                checkMap.put(i, true);
            } else {
                checkMap.put(i, false);
            }
        }
        return super.getItemCount();
    }

    private Context context;

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selector_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateEmptyViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_layout, parent, false);
        return new YfSimpleViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ((ViewHolder)viewHolder).houseName.setText(mData.get(position).get("countyName").toString());

        // A checked row gets orange text, a ticked box, a visible select icon and a white
        // background. An unchecked row reverts all four, which keeps recycled views from showing a
        // stale selection.
        if (checkMap.get(position)) {
            ((ViewHolder) viewHolder).houseName.setTextColor(context.getResources().getColor(R.color.orange));
            ((ViewHolder) viewHolder).houseName.setChecked(true);
            ((ViewHolder) viewHolder).select_icon.setVisibility(View.VISIBLE);
            ((ViewHolder) viewHolder).layout.setBackgroundResource(R.color.white);
        } else {
            ((ViewHolder) viewHolder).houseName.setTextColor(context.getResources().getColor(R.color.black));
            ((ViewHolder) viewHolder).houseName.setChecked(false);
            ((ViewHolder) viewHolder).select_icon.setVisibility(View.GONE);
            ((ViewHolder) viewHolder).layout.setBackgroundResource(R.drawable.dark_gray_bg);
        }


        viewHolder.itemView.setTag(mData.get(position));

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Selecting a different row first clears the old one: with row 2 selected, a click
                // on row 5 fires onItemRemove for item 2 and then onItemSelected for item 5. Both
                // listeners must be set, as they are called without null checks.
                if (cur_position != -1 && cur_position != position) {
                    checkMap.put(cur_position, false);
                    notifyItemChanged(cur_position);
                    onItemRemoveListener.onItemRemove(mData.get(cur_position));
                }

                if (cur_position != position) {
                    cur_position = position;
                    checkMap.put(position, true);

                    notifyItemChanged(position);

                    onItemSelectedListener.onItemSelected(mData.get(position));
                } else {

                    // Clicking the already selected row fires onItemRemove for it and resets
                    // cur_position to -1, leaving nothing selected.
                    if (cur_position!=-1)
                        onItemRemoveListener.onItemRemove(mData.get(cur_position));

                    checkMap.put(cur_position, false);
                    notifyItemChanged(cur_position);
                    cur_position = -1;

                }
            }
        });
    }


    @Override
    public RecyclerView.ViewHolder onCreateLoadingViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_layout, parent, false);
        return new YfSimpleViewHolder(view);
    }

    private static final class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox houseName;
        ImageView select_icon;
        RelativeLayout layout;

        public ViewHolder(View itemView) {
            super(itemView);

            houseName = (CheckBox) itemView.findViewById(R.id.id_city_name);
            select_icon = (ImageView) itemView.findViewById(R.id.selector_icon);
            layout=(RelativeLayout)itemView.findViewById(R.id.layout);
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {

        this.onItemSelectedListener = listener;
    }

    public void setOnItemRemoveListener(OnItemRemoveListener listener) {

        this.onItemRemoveListener = listener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(Map<String, Object> item);
    }

    public interface OnItemRemoveListener {
        void onItemRemove(Map<String, Object> item);
    }
}
