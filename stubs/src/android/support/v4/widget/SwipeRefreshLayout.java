// Stand-in for the Android support library (support-v4): SwipeRefreshLayout. A downward pull while its child is at the
// top shows a spinner and, past the trigger distance, calls OnRefreshListener.onRefresh().
package android.support.v4.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;

public class SwipeRefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private final ProgressBar mSpinner;
    private final int mTouchSlop;
    private final int mTriggerDistance;
    private float mInitialDownY;
    private float mPull;
    private boolean mBeingDragged;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) (64 * getResources().getDisplayMetrics().density);
        // A plain ProgressBar is the spinner in this stub, placed only by layout; the real class
        // draws its own circular progress view with its own animations.
        mSpinner = new ProgressBar(context);
        mSpinner.setVisibility(GONE);
        addView(mSpinner);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        mPull = refreshing ? mTriggerDistance : 0;
        mSpinner.setVisibility(refreshing ? VISIBLE : GONE);
        mSpinner.bringToFront();
        requestLayout();
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void setColorSchemeResources(int... colorResIds) {
        int[] colors = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) colors[i] = getResources().getColor(colorResIds[i]);
        setColorSchemeColors(colors);
    }

    public void setColorSchemeColors(int... colors) {
        // Only the first colour is used; the real spinner cycles through all the given colours.
        if (colors.length > 0) mSpinner.setIndeterminateTintList(ColorStateList.valueOf(colors[0]));
    }

    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mSpinner) return getChildAt(i);
        }
        return null;
    }

    public boolean canChildScrollUp() {
        View target = getTarget();
        return target != null && target.canScrollVertically(-1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        View target = getTarget();
        if (target != null) {
            target.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
        mSpinner.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View target = getTarget();
        if (target != null) {
            target.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + target.getMeasuredWidth(), getPaddingTop() + target.getMeasuredHeight());
        }
        int sw = mSpinner.getMeasuredWidth();
        int sh = mSpinner.getMeasuredHeight();
        int left = (getMeasuredWidth() - sw) / 2;
        int top = (int) Math.min(mPull, mTriggerDistance) - sh + getPaddingTop();
        mSpinner.layout(left, Math.max(top, getPaddingTop()), left + sw, Math.max(top, getPaddingTop()) + sh);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || canChildScrollUp()) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialDownY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - mInitialDownY > mTouchSlop) mBeingDragged = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialDownY = ev.getY();
                mBeingDragged = false;
                return !canChildScrollUp();
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged && ev.getY() - mInitialDownY > mTouchSlop) mBeingDragged = true;
                if (mBeingDragged) {
                    mPull = Math.max(0, (ev.getY() - mInitialDownY - mTouchSlop) * 0.5f);
                    mSpinner.setVisibility(mPull > 0 ? VISIBLE : GONE);
                    mSpinner.bringToFront();
                    requestLayout();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    if (mPull >= mTriggerDistance) {
                        setRefreshing(true);
                        // onRefresh is called at once here; the real class calls it only after its
                        // spinner animation ends.
                        if (mListener != null) mListener.onRefresh();
                    } else {
                        setRefreshing(false);
                    }
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                setRefreshing(false);
                return false;
        }
        return true;
    }
}
