// Stand-in for the YfRecyclerView library (com.freedom.yefeng.yfrecyclerview): click callbacks of YfListAdapter.
package com.freedom.yefeng.yfrecyclerview;

import android.view.View;

public interface YfListInterface {

    interface OnItemClickListener<T> {
        void onItemClick(View view, T t);
    }

    interface OnFooterViewClickListener<T> {
        void onFooterViewClick(View view, T t);
    }
}
