// Stand-in for the Android support library (recyclerview-v7): GridLayoutManager, spanCount equal cells per row.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

    private int mSpanCount;

    public GridLayoutManager(Context context, int spanCount) {
        this(context, spanCount, VERTICAL, false);
    }

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        // Counts below 1 become 1 here; the real class throws IllegalArgumentException.
        mSpanCount = Math.max(1, spanCount);
    }

    public void setSpanCount(int spanCount) {
        mSpanCount = Math.max(1, spanCount);
        if (mRecyclerView != null) mRecyclerView.requestLayout();
    }

    public int getSpanCount() {
        return mSpanCount;
    }

    @Override
    int spanCount() {
        return mSpanCount;
    }
}
