// Stand-in for the YfRecyclerView library (com.freedom.yefeng.yfrecyclerview): a ViewHolder with no fields.
package com.freedom.yefeng.yfrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class YfSimpleViewHolder extends RecyclerView.ViewHolder {

    public YfSimpleViewHolder(View itemView) {
        super(itemView);
    }
}
