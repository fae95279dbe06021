/*
 * Item decoration that indents every item by out_width pixels on the left and paints a vertical
 * orange bar, tag_width pixels wide and 23dp in from each item's left edge, over the laid-out
 * children except the last one or two.
 */
package com.mivora.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mivora.R;
import com.mivora.tools.DisplayUtil;

public class LeftAndRightTagDecoration extends RecyclerView.ItemDecoration{

    private Paint leftPaint, rightPaint;
    private Context context;
    private float last;
    private int tagWidth;
    private int outWidth;

    public LeftAndRightTagDecoration(Context context) {

        this.context = context;
        leftPaint = new Paint();
        leftPaint.setColor(context.getResources().getColor(R.color.Alpha_orange));
        tagWidth = context.getResources().getDimensionPixelSize(R.dimen.tag_width);
        outWidth = context.getResources().getDimensionPixelSize(R.dimen.out_width);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Only the left inset is set; the other sides keep what the superclass produced.
        outRect.left = outWidth;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int childCount = parent.getChildCount();
        if(childCount != 2){
            if (childCount > 0) {
                last = parent.getChildAt(childCount-1).getBottom();
            }
        }

        float left,right,top,bottom;

        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            left = view.getLeft() + DisplayUtil.dip2px(context, 23);
            right = left + tagWidth;
            top = view.getTop();
            bottom = view.getBottom();

            // The first child's bar starts 49 raw pixels below its top, and the child three from
            // the end extends its bar 49 pixels past its bottom; with 3 children, index 0 gets
            // both.
            if(i == 0){
                top = view.getTop() + 49;
            }
            if (i == childCount - 3){
                bottom = view.getBottom() + 49;
            }

            // The last item never gets a tag; the second to last only skips it when there are more than two items
            if ((childCount != 2 && i == childCount - 2) || i == childCount - 1){
                // Worked cases: with 5 children, bars are drawn for indices 0 to 2; with 2
                // children only index 0; with 1 child none, because index 0 is already the last.
                break;
            }
            c.drawRect(left, top, right, bottom, leftPaint);
        }
    }
}
