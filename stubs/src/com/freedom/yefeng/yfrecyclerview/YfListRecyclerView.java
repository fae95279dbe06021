// Stand-in for the YfRecyclerView library (com.freedom.yefeng.yfrecyclerview): a RecyclerView that calls
// YfLoadMoreListener.loadMore() when a scroll toward the end brings the last item into view.
package com.freedom.yefeng.yfrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class YfListRecyclerView extends RecyclerView {

    private YfLoadMoreListener mLoadMoreListener;

    public YfListRecyclerView(Context context) {
        super(context);
    }

    public YfListRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YfListRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void enableAutoLoadMore(YfLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (mLoadMoreListener == null || (dx <= 0 && dy <= 0) || getAdapter() == null) return;
        if (!(getLayoutManager() instanceof LinearLayoutManager)) return;
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        if (last != NO_POSITION && last >= getAdapter().getItemCount() - 1) mLoadMoreListener.loadMore();
    }
}
