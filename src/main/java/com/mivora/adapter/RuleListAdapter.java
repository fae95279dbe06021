package com.mivora.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivora.R;
import com.mivora.tools.StringUtil;
import com.freedom.yefeng.yfrecyclerview.YfListAdapter;
import com.freedom.yefeng.yfrecyclerview.YfSimpleViewHolder;

import java.util.ArrayList;
import java.util.Map;

/**
 * 推荐规则(title, remark), 底部 "查看详情"/"收起" 展开收起
 */
public class RuleListAdapter extends YfListAdapter<Map<String, Object>> {

    private Context context;

    public RuleListAdapter(Context context, ArrayList<Map<String, Object>> data) {
        super(data);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_title_remark_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Map<String, Object> map = mData.get(position);
        ((ViewHolder) viewHolder).title.setText(StringUtil.valueOf(map.get("title")));
        ((ViewHolder) viewHolder).remark.setText(StringUtil.valueOf(map.get("remark")));
        viewHolder.itemView.setTag(map);
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_expand_footer_layout, parent, false);
        return new YfSimpleViewHolder(view);
    }

    @Override
    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(StringUtil.valueOf(mFooters.get(position)));
    }

    private static final class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView remark;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.id_item_title);
            remark = (TextView) itemView.findViewById(R.id.id_item_text);
        }
    }
}
