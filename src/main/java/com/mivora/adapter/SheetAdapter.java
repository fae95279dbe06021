/*
 * Lists bottom-sheet string options in a RecyclerView through YfListAdapter. The option equal to
 * the selected string is colored with colorMain and every other option black. Each row is tagged
 * with its option text, so a click handler can read which option was tapped.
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

/**
 * 底部菜单(SheetDialog)选项, 当前选中项高亮
 */
public class SheetAdapter extends YfListAdapter<String> {

    /**
     * Compared with equals. A null value highlights no row, and duplicate options equal to it are
     * all highlighted.
     */
    private String selected;

    public SheetAdapter(ArrayList<String> data, String selected) {
        super(data);
        this.selected = selected;
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sheet_dialog_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        String item = mData.get(position);
        TextView text = ((ViewHolder) viewHolder).text;
        text.setText(item);
        // Items must be non-null, because equals is called on the item.
        if (item.equals(selected)) {
            text.setTextColor(text.getResources().getColor(R.color.colorMain));
        } else {
            // Both branches set a color because row views are recycled; without this one, a reused
            // row would keep the highlight.
            text.setTextColor(text.getResources().getColor(R.color.black));
        }
        // The tag holds the option text for whoever handles the row click.
        viewHolder.itemView.setTag(item);
    }

    private static final class ViewHolder extends RecyclerView.ViewHolder {
        TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.id_item_text);
        }
    }
}
