/*
 * Shows a list of area names in which at most one row is selected at a time, and reports each
 * change through two listener interfaces. The selected index lives in cur_position, and checkMap
 * is rebuilt from it whenever the item count is read, so binding can style every row as selected
 * or not. Tapping a row moves, sets or clears the selection and notifies the other rows it
 * affects. Both listeners must be set before the first tap, and SelectorCounty supplies the county
 * value passed along with each selection.
 */
package com.mivora.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

public class RegionSelect2Adapter extends YfListAdapter<Map<String,Object>>{
    /**
     * Index of the selected row; -1 means no row is selected.
     */
    public int cur_position = -1;
    private final Context context;
    private Map<Integer, Boolean> checkMap = new HashMap<>();
    /**
     * Stored by SelectorCounty and passed unchanged as the second argument of every later
     * onItemSelected call.
     */
    public String mCounty;//区
    public RegionSelect2Adapter(Context context,ArrayList<Map<String, Object>> data) {
        super(data);
        this.context = context;
    }

    public interface OnItemRemoveListener {
        void onItemRemove(String name);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(String name,String county);
    }

    private OnItemSelectedListener onItemSelectedListener;
    private OnItemRemoveListener onItemRemoveListener;

    /**
     * Only stores the value; rows already reported are not re-notified.
     */
    public void SelectorCounty(String county){
        this.mCounty = county;
    }
    @Override
    public int getItemCount() {
        // Writes an entry for every index from cur_position before the count is returned, so
        // onBindDataViewHolder finds a Boolean for each row it binds.
        for (int i = 0; i < mData.size(); i++) {
            if (cur_position == i) {
                checkMap.put(i, true);
            } else {
                checkMap.put(i, false);
            }
        }
        return super.getItemCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_selector_layout, parent, false);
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
        // An empty areaName leaves the text view unchanged.
        if (!TextUtils.isEmpty(mData.get(i).get("areaName").toString())){
            ((ViewHolder) viewHolder).houseName.setText(mData.get(i).get("areaName").toString());
        }
        if (checkMap.get(i)) {
            ((ViewHolder) viewHolder).houseName.setTextColor(context.getResources().getColor(R.color.orange));
            ((ViewHolder) viewHolder).line.setBackgroundResource(R.color.orange);
            ((ViewHolder) viewHolder).houseName.setChecked(true);
            ((ViewHolder) viewHolder).select_icon.setVisibility(View.VISIBLE);
            ((ViewHolder) viewHolder).layout.setBackgroundResource(R.color.white);
        } else {
            ((ViewHolder) viewHolder).houseName.setChecked(false);
            ((ViewHolder) viewHolder).select_icon.setVisibility(View.INVISIBLE);
            ((ViewHolder) viewHolder).layout.setBackgroundResource(R.color.white);
            ((ViewHolder) viewHolder).houseName.setTextColor(context.getResources().getColor(R.color.black));
            ((ViewHolder) viewHolder).line.setBackgroundResource(R.color.colorDivider);

        }
        // Attaches the row's map to the view so code holding only the view can read its data.
        viewHolder.itemView.setTag(mData.get(i));
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a different row while another is selected first clears the old row and
                // reports its name as removed, e.g. cur_position 2 then tapping 5 removes row 2's
                // name before selecting 5.
                if (cur_position != -1 && cur_position != i){
                    checkMap.put(cur_position, false);
                    notifyItemChanged(cur_position);//通知adapter刷新指定view
                    onItemRemoveListener.onItemRemove(mData.get(cur_position).get("areaName").toString());
                }
                // A new row becomes selected and is reported with mCounty; tapping the already
                // selected row instead reports it as removed and resets cur_position to -1.
                if (cur_position != i) {
                    cur_position = i;
                    checkMap.put(i, true);
                    notifyItemChanged(i);//通知adapter刷新指定view
                    onItemSelectedListener.onItemSelected(mData.get(i).get("areaName").toString(),mCounty);
                }else {
                    if (cur_position != -1){
                        onItemRemoveListener.onItemRemove(mData.get(cur_position).get("areaName").toString());
                    }
                    checkMap.put(cur_position, false);
                    notifyItemChanged(cur_position);//通知adapter刷新指定view
                    cur_position = -1;
                }

            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateLoadingViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.loading_layout, parent, false);
        return new YfSimpleViewHolder(view);
    }

    private static final class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox houseName;
        ImageView select_icon;
        RelativeLayout layout;
        View line;
        public ViewHolder(View itemView) {
            super(itemView);
            houseName = (CheckBox) itemView.findViewById(R.id.id_city_name);
            select_icon = (ImageView) itemView.findViewById(R.id.selector_icon);
            layout = (RelativeLayout) itemView.findViewById(R.id.layout);
            line = itemView.findViewById(R.id.line);
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public void setOnItemRemoveListener(OnItemRemoveListener listener) {
        this.onItemRemoveListener = listener;
    }
}
