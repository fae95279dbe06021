/*
 * Adds nothing to LinearLayoutManager yet: both constructors forward their arguments unchanged, so
 * a RecyclerView is laid out exactly as by the parent class.
 */
package com.mivora.common;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * RecyclerView 使用的 LinearLayoutManager
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
