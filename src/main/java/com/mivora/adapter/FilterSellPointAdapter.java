/*
 * Shows selling-point tags as toggle buttons. The public selectedTags list holds the strings
 * currently selected, and the caller reads it directly. Selection is by string value, so duplicate
 * strings in the data share one selected state.
 */
package com.mivora.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivora.R;
import com.freedom.yefeng.yfrecyclerview.YfListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 卖点筛选标签, 可多选, 已选标签保存在 selectedTags 中
 */
public class FilterSellPointAdapter extends YfListAdapter<String> {

    /**
     * Tapping a tag adds it here or removes it, so the list keeps tags in the order they were
     * selected.
     */
    public List<String> selectedTags = new ArrayList<>();

    public FilterSellPointAdapter(ArrayList<String> data) {
        super(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sell_point_tag_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final String tag = mData.get(position);
        final TextView text = ((ViewHolder) viewHolder).text;
        text.setText(tag);
        // Colours are reapplied on every bind because a recycled holder may still show another
        // tag's state.
        showState(text, selectedTags.contains(tag));
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with selectedTags empty, a tap on a tag adds it and colours it as
                // selected. A second tap removes it and restores the plain colours.
                if (selectedTags.contains(tag)) {
                    selectedTags.remove(tag);
                } else {
                    selectedTags.add(tag);
                }
                showState(text, selectedTags.contains(tag));
            }
        });
        viewHolder.itemView.setTag(tag);
    }

    private void showState(TextView text, boolean checked) {
        // A selected tag uses the main colour with white text. An unselected tag uses the
        // background colour with black text.
        if (checked) {
            text.setBackgroundColor(text.getResources().getColor(R.color.colorMain));
            text.setTextColor(text.getResources().getColor(R.color.white));
        } else {
            text.setBackgroundColor(text.getResources().getColor(R.color.colorBackground));
            text.setTextColor(text.getResources().getColor(R.color.black));
        }
    }

    private static final class ViewHolder extends RecyclerView.ViewHolder {
        TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.id_item_text);
        }
    }
}
