// Stand-in for the YfRecyclerView library (com.freedom.yefeng.yfrecyclerview): a LinearLayoutManager that unfolds the
// list to the height of all its items (for a list inside a dialog).
package com.freedom.yefeng.yfrecyclerview;

import android.content.Context;

public class UnfoldLinearLayoutManager extends FullyLinearLayoutManager {

    public UnfoldLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
