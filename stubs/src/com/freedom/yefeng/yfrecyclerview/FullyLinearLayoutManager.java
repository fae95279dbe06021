// Stand-in for the YfRecyclerView library (com.freedom.yefeng.yfrecyclerview): a LinearLayoutManager that sizes the
// list to all its items (for a list inside a ScrollView).
package com.freedom.yefeng.yfrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        if (getOrientation() == VERTICAL) super.onMeasure(recycler, state, widthSpec, unspecified);
        else super.onMeasure(recycler, state, unspecified, heightSpec);
    }
}
