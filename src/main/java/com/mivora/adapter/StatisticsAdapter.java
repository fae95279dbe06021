package com.mivora.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivora.R;
import com.mivora.tools.StringUtil;
import com.mivora.tools.TimeUtils;
import com.freedom.yefeng.yfrecyclerview.YfListAdapter;
import com.freedom.yefeng.yfrecyclerview.YfSimpleViewHolder;

import java.util.ArrayList;
import java.util.Map;

public class StatisticsAdapter extends YfListAdapter<Map<String, Object>>{
    private Context context;
    /**
     * Inserted into the empty view's message to name what the list lacks.
     */
    private String mTip;
    public StatisticsAdapter(ArrayList<Map<String, Object>> data,String tips) {
        super(data);
        mTip = tips;
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent) {
        // Captured here because the constructor takes no context; binding reads colours through
        // it.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_statistics_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateEmptyViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.empty_layout, parent, false);
        // Each empty view is customised with the tip text and its own placeholder image instead of
        // the shared layout's defaults.
        TextView txt = (TextView) view.findViewById(R.id.id_tips);
        txt.setText("您还没有"+mTip+"哦,要加油啦～");
        ImageView imageView = (ImageView) view.findViewById(R.id.id_placeholder);
        imageView.setImageResource(R.mipmap.ic_no_statistics);
        return new YfSimpleViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Prints every key and value of the row to standard output on each bind.
        System.out.println("createTime --> " + mData.get(i).entrySet());
        ((ViewHolder) viewHolder).name.setText(StringUtil.valueOf(mData.get(i).get("customerName")));
        ((ViewHolder) viewHolder).phone.setText(StringUtil.valueOf(mData.get(i).get("customerTel")));
        ((ViewHolder) viewHolder).house.setText(StringUtil.valueOf(mData.get(i).get("houseName")));
        ((ViewHolder) viewHolder).time.setText(TimeUtils.getTime(StringUtil.valueOf(mData.get(i).get("createTime")), "yyyy-MM-dd"));
        // State must be integer text, since Integer.parseInt throws on values such as "1.0";
        // states 0, 2 and 3 are gray, 1 uses the main colour, and any other number leaves the
        // state view as it was.
        switch (Integer.parseInt(StringUtil.valueOf(mData.get(i).get("state")))){
            case 0:
                ((ViewHolder) viewHolder).state.setText("未审核");
                ((ViewHolder) viewHolder).state.setTextColor(context.getResources().getColor(R.color.colorGray));
                break;
            case 1:
                ((ViewHolder) viewHolder).state.setText("有效");
                ((ViewHolder) viewHolder).state.setTextColor(context.getResources().getColor(R.color.colorMain));
                break;
            case 2:
                ((ViewHolder) viewHolder).state.setText("无效");
                ((ViewHolder) viewHolder).state.setTextColor(context.getResources().getColor(R.color.colorGray));
                break;
            case 3:
                ((ViewHolder) viewHolder).state.setText("失效");
                ((ViewHolder) viewHolder).state.setTextColor(context.getResources().getColor(R.color.colorGray));
                break;
        }
        // Attaches the row's map so code holding only the view can read the record.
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
        TextView name;
        TextView phone;
        TextView state;
        TextView house;
        TextView time;
        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.id_name);
            phone = (TextView) itemView.findViewById(R.id.id_phone);
            state = (TextView) itemView.findViewById(R.id.id_state);
            house = (TextView) itemView.findViewById(R.id.id_houses);
            time = (TextView) itemView.findViewById(R.id.id_time);
        }
    }
}
