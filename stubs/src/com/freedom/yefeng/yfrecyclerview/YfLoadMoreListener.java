// Stand-in for the YfRecyclerView library (com.freedom.yefeng.yfrecyclerview): load-more callback.
package com.freedom.yefeng.yfrecyclerview;

public interface YfLoadMoreListener {
    void loadMore();
}
