// Stand-in for the Android support library (recyclerview-v7): RecyclerView. Every adapter item is created/bound as a child
// view (holders are reused by view type on each refresh), placed in rows by the LayoutManager (1 or spanCount columns,
// vertical or horizontal), and scrolled by offsetting the children. Any notify* call rebinds the whole list.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class RecyclerView extends ViewGroup {

    public static final int NO_POSITION = -1;
    public static final long NO_ID = -1;
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private Adapter mAdapter;
    private LayoutManager mLayout;
    private final ArrayList<ItemDecoration> mItemDecorations = new ArrayList<>();
    private final ArrayList<OnScrollListener> mScrollListeners = new ArrayList<>();
    private OnScrollListener mScrollListener;
    private ArrayList<ViewHolder> mHolders = new ArrayList<>();
    private final State mState = new State();
    private final Recycler mRecycler = new Recycler();
    private boolean mDataDirty = true;
    private boolean mInRebuild;
    private boolean mNeedMeasure = true;
    private int mScrollOffset;
    private int mContentSize;
    private int mMaxCross;
    private int mPendingPosition = NO_POSITION;
    private int mMeasuredForW = -1, mMeasuredForH = -1, mMainMode = MeasureSpec.EXACTLY;
    private int mScrollState = SCROLL_STATE_IDLE;

    private final int mTouchSlop, mMinFlingVelocity, mMaxFlingVelocity;
    private VelocityTracker mVelocityTracker;
    private float mInitialX, mInitialY, mLastX, mLastY;
    private boolean mDragging;

    /**
     * Every event, including inserted, removed and moved ranges, just leads to dataChanged with no
     * item animation; the real class animates such changes with its ItemAnimator.
     */
    private final AdapterDataObserver mObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            dataChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            dataChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            dataChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            dataChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            dataChanged();
        }
    };

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        setClipToPadding(true);
    }

    // ---- adapter / layout manager / decorations / listeners

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) mAdapter.mObservers.remove(mObserver);
        for (ViewHolder h : mHolders) removeView(h.itemView);
        mHolders = new ArrayList<>();
        mAdapter = adapter;
        if (adapter != null) adapter.mObservers.add(mObserver);
        mScrollOffset = 0;
        dataChanged();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        if (mLayout != null) mLayout.mRecyclerView = null;
        mLayout = layout;
        if (layout != null) layout.mRecyclerView = this;
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    /**
     * The body is empty, so the flag has no effect here; the real class uses it to skip a full
     * relayout on some adapter changes.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void addItemDecoration(ItemDecoration decor) {
        setWillNotDraw(false);
        mItemDecorations.add(decor);
        mNeedMeasure = true;
        requestLayout();
    }

    public void removeItemDecoration(ItemDecoration decor) {
        mItemDecorations.remove(decor);
        requestLayout();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        mScrollListeners.add(listener);
    }

    public void removeOnScrollListener(OnScrollListener listener) {
        mScrollListeners.remove(listener);
    }

    @Deprecated
    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    public int getScrollState() {
        return mScrollState;
    }

    // ---- children and positions

    public ViewHolder getChildViewHolder(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        return lp instanceof LayoutParams ? ((LayoutParams) lp).mViewHolder : null;
    }

    public int getChildAdapterPosition(View child) {
        ViewHolder h = getChildViewHolder(child);
        return h == null ? NO_POSITION : h.getAdapterPosition();
    }

    public int getChildLayoutPosition(View child) {
        // Layout and adapter positions are always the same here; in the real class they differ
        // between a notify call and the next layout.
        return getChildAdapterPosition(child);
    }

    public ViewHolder findViewHolderForAdapterPosition(int position) {
        // Any position in range gives its holder here, because all items are children; the real
        // class returns null for items that are not laid out.
        return position >= 0 && position < mHolders.size() ? mHolders.get(position) : null;
    }

    public ViewHolder findViewHolderForLayoutPosition(int position) {
        return findViewHolderForAdapterPosition(position);
    }

    // ---- data refresh

    private void dataChanged() {
        mDataDirty = true;
        requestLayout();
        if (mInRebuild || isInLayout() || !isLaidOut()) return;
        layoutNow();
    }

    private void layoutNow() {
        rebuild();
        measureChildrenFor(getWidth(), getHeight());
        if (mLayout != null) mLayout.onLayoutChildren(mRecycler, mState);
        invalidate();
    }

    private void rebuild() {
        if (!mDataDirty || mInRebuild) return;
        mInRebuild = true;
        mNeedMeasure = true;
        for (int round = 0; mDataDirty && round < 3; round++) {
            mDataDirty = false;
            int count = mAdapter == null ? 0 : mAdapter.getItemCount();
            mState.mItemCount = count;
            ArrayList<ViewHolder> old = mHolders;
            ArrayList<ViewHolder> holders = new ArrayList<>(count);
            int[] types = new int[count];
            for (int p = 0; p < count; p++) {
                types[p] = mAdapter.getItemViewType(p);
                ViewHolder h = null;
                if (p < old.size() && old.get(p) != null && old.get(p).mItemViewType == types[p]) {
                    h = old.get(p);
                    old.set(p, null);
                }
                holders.add(h);
            }
            for (int p = 0; p < count; p++) {
                if (holders.get(p) != null) continue;
                ViewHolder h = null;
                for (int i = 0; i < old.size(); i++) {
                    if (old.get(i) != null && old.get(i).mItemViewType == types[p]) {
                        h = old.get(i);
                        old.set(i, null);
                        break;
                    }
                }
                if (h == null) h = mAdapter.createViewHolder(this, types[p]);
                holders.set(p, h);
            }
            mHolders = holders;
            attachInOrder(old);
            for (int p = 0; p < count; p++) {
                ViewHolder h = holders.get(p);
                h.mPosition = p;
                mAdapter.onBindViewHolder(h, p);
            }
        }
        mInRebuild = false;
    }

    private void attachInOrder(ArrayList<ViewHolder> unused) {
        boolean same = getChildCount() == mHolders.size();
        for (int i = 0; same && i < mHolders.size(); i++) same = getChildAt(i) == mHolders.get(i).itemView;
        if (same) return;
        HashSet<View> attached = new HashSet<>();
        for (int i = 0; i < getChildCount(); i++) attached.add(getChildAt(i));
        detachAllViewsFromParent();
        for (ViewHolder h : unused) {
            if (h != null && attached.remove(h.itemView)) removeDetachedView(h.itemView, false);
        }
        for (int i = 0; i < mHolders.size(); i++) {
            ViewHolder h = mHolders.get(i);
            View v = h.itemView;
            ViewGroup.LayoutParams p = v.getLayoutParams();
            LayoutParams lp;
            if (p instanceof LayoutParams) lp = (LayoutParams) p;
            else if (p instanceof MarginLayoutParams) lp = new LayoutParams((MarginLayoutParams) p);
            else if (p != null) lp = new LayoutParams(p);
            else lp = mLayout != null ? mLayout.generateDefaultLayoutParams() : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.mViewHolder = h;
            if (attached.remove(v)) {
                attachViewToParent(v, i, lp);
            } else {
                if (v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
                addViewInLayout(v, i, lp, true);
            }
        }
        for (View v : attached) removeDetachedView(v, false);
    }

    // ---- measure and layout

    private boolean isVertical() {
        return mLayout == null || mLayout.canScrollVertically() || !mLayout.canScrollHorizontally();
    }

    private int spanCount() {
        return mLayout == null ? 1 : Math.max(1, mLayout.spanCount());
    }

    static int getChildMeasureSpec(int parentSize, int parentMode, int padding, int childDimension, boolean canScroll) {
        int size = Math.max(0, parentSize - padding);
        if (childDimension >= 0) return MeasureSpec.makeMeasureSpec(childDimension, MeasureSpec.EXACTLY);
        if (canScroll) {
            if (childDimension == LayoutParams.MATCH_PARENT && parentMode != MeasureSpec.UNSPECIFIED) {
                return MeasureSpec.makeMeasureSpec(size, parentMode);
            }
            return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        if (childDimension == LayoutParams.MATCH_PARENT) return MeasureSpec.makeMeasureSpec(size, parentMode);
        return MeasureSpec.makeMeasureSpec(size, parentMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
    }

    /** Measures every child for the given parent specs; sets mContentSize (main axis) and mMaxCross. */
    private void measureItems(int widthSpec, int heightSpec) {
        boolean v = isVertical();
        int span = spanCount();
        int crossSpec = v ? widthSpec : heightSpec;
        int mainSpec = v ? heightSpec : widthSpec;
        int crossPad = v ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int mainPad = v ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
        int cell = Math.max(0, MeasureSpec.getSize(crossSpec) - crossPad) / span;
        int crossMode = MeasureSpec.getMode(crossSpec);
        mMainMode = MeasureSpec.getMode(mainSpec);
        int content = 0, rowMax = 0, col = 0, maxCross = 0, rowCross = 0;
        Rect tmp = new Rect();
        for (ViewHolder h : mHolders) {
            View child = h.itemView;
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            Rect insets = lp.mDecorInsets;
            insets.set(0, 0, 0, 0);
            for (ItemDecoration d : mItemDecorations) {
                tmp.set(0, 0, 0, 0);
                d.getItemOffsets(tmp, child, this, mState);
                insets.left += tmp.left;
                insets.top += tmp.top;
                insets.right += tmp.right;
                insets.bottom += tmp.bottom;
            }
            int hor = insets.left + insets.right + lp.leftMargin + lp.rightMargin;
            int ver = insets.top + insets.bottom + lp.topMargin + lp.bottomMargin;
            if (child.getVisibility() == GONE) continue;
            if (v) {
                child.measure(getChildMeasureSpec(cell, crossMode, hor, lp.width, false),
                        getChildMeasureSpec(MeasureSpec.getSize(mainSpec) - mainPad, mMainMode, ver, lp.height, true));
            } else {
                child.measure(getChildMeasureSpec(MeasureSpec.getSize(mainSpec) - mainPad, mMainMode, hor, lp.width, true),
                        getChildMeasureSpec(cell, crossMode, ver, lp.height, false));
            }
            int main = v ? child.getMeasuredHeight() + ver : child.getMeasuredWidth() + hor;
            int cross = v ? child.getMeasuredWidth() + hor : child.getMeasuredHeight() + ver;
            rowMax = Math.max(rowMax, main);
            rowCross += cross;
            if (++col == span) {
                content += rowMax;
                maxCross = Math.max(maxCross, rowCross);
                col = rowMax = rowCross = 0;
            }
        }
        mNeedMeasure = false;
        mContentSize = content + rowMax;
        mMaxCross = Math.max(maxCross, rowCross);
    }

    private void measureChildrenFor(int w, int h) {
        if (w == mMeasuredForW && h == mMeasuredForH && !mNeedMeasure) return;
        boolean v = isVertical();
        int mainMode = mMainMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY;
        measureItems(MeasureSpec.makeMeasureSpec(w, v ? MeasureSpec.EXACTLY : mainMode),
                MeasureSpec.makeMeasureSpec(h, v ? mainMode : MeasureSpec.EXACTLY));
        mMeasuredForW = w;
        mMeasuredForH = h;
    }

    /** What LayoutManager.onMeasure does by default: size to the children within the given specs. */
    void defaultOnMeasure(int widthSpec, int heightSpec) {
        measureItems(widthSpec, heightSpec);
        boolean v = isVertical();
        int padW = getPaddingLeft() + getPaddingRight(), padH = getPaddingTop() + getPaddingBottom();
        int w = resolve(widthSpec, (v ? mMaxCross : mContentSize) + padW, getSuggestedMinimumWidth());
        int h = resolve(heightSpec, (v ? mContentSize : mMaxCross) + padH, getSuggestedMinimumHeight());
        setMeasuredDimension(w, h);
        mMeasuredForW = MeasureSpec.getMode(widthSpec) == MeasureSpec.EXACTLY ? w : -1;
        mMeasuredForH = MeasureSpec.getMode(heightSpec) == MeasureSpec.EXACTLY ? h : -1;
    }

    private static int resolve(int spec, int wanted, int min) {
        int size = MeasureSpec.getSize(spec);
        switch (MeasureSpec.getMode(spec)) {
            case MeasureSpec.EXACTLY:
                return size;
            case MeasureSpec.AT_MOST:
                return Math.min(Math.max(wanted, min), size);
            default:
                return Math.max(wanted, min);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        rebuild();
        if (mLayout == null) {
            setMeasuredDimension(resolve(widthSpec, 0, getSuggestedMinimumWidth()), resolve(heightSpec, 0, getSuggestedMinimumHeight()));
            return;
        }
        mLayout.onMeasure(mRecycler, mState, widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        rebuild();
        measureChildrenFor(r - l, b - t);
        // No onScrolled(0, 0) is sent after layout; the real class reports it to scroll listeners
        // after each layout pass.
        if (mLayout != null) mLayout.onLayoutChildren(mRecycler, mState);
    }

    /** Places the children in rows of spanCount cells, shifted by the scroll offset (called by LayoutManager.onLayoutChildren). */
    void layoutItems() {
        boolean v = isVertical();
        int span = spanCount();
        int mainSize = v ? getHeight() - getPaddingTop() - getPaddingBottom() : getWidth() - getPaddingLeft() - getPaddingRight();
        int crossSize = v ? getWidth() - getPaddingLeft() - getPaddingRight() : getHeight() - getPaddingTop() - getPaddingBottom();
        int cell = Math.max(0, crossSize) / span;
        int target = mScrollOffset;
        if (mPendingPosition != NO_POSITION) target = offsetOfPosition(mPendingPosition);
        int maxScroll = Math.max(0, mContentSize - mainSize);
        mScrollOffset = Math.max(0, Math.min(target, maxScroll));
        mPendingPosition = NO_POSITION;
        int main = 0, rowMax = 0, col = 0;
        for (ViewHolder h : mHolders) {
            View child = h.itemView;
            if (child.getVisibility() == GONE) continue;
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            Rect in = lp.mDecorInsets;
            int x, y;
            if (v) {
                x = getPaddingLeft() + col * cell + in.left + lp.leftMargin;
                y = getPaddingTop() + main - mScrollOffset + in.top + lp.topMargin;
                rowMax = Math.max(rowMax, child.getMeasuredHeight() + in.top + in.bottom + lp.topMargin + lp.bottomMargin);
            } else {
                x = getPaddingLeft() + main - mScrollOffset + in.left + lp.leftMargin;
                y = getPaddingTop() + col * cell + in.top + lp.topMargin;
                rowMax = Math.max(rowMax, child.getMeasuredWidth() + in.left + in.right + lp.leftMargin + lp.rightMargin);
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            if (++col == span) {
                main += rowMax;
                col = rowMax = 0;
            }
        }
    }

    private int offsetOfPosition(int position) {
        boolean v = isVertical();
        int span = spanCount();
        int main = 0, rowMax = 0, col = 0;
        for (int i = 0; i < mHolders.size() && i < position - position % span; i++) {
            View child = mHolders.get(i).itemView;
            if (child.getVisibility() == GONE) continue;
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            Rect in = lp.mDecorInsets;
            rowMax = Math.max(rowMax, v ? child.getMeasuredHeight() + in.top + in.bottom + lp.topMargin + lp.bottomMargin
                    : child.getMeasuredWidth() + in.left + in.right + lp.leftMargin + lp.rightMargin);
            if (++col == span) {
                main += rowMax;
                col = rowMax = 0;
            }
        }
        return main;
    }

    int findVisible(boolean first, boolean completely) {
        boolean v = isVertical();
        int start = v ? getPaddingTop() : getPaddingLeft();
        int end = v ? getHeight() - getPaddingBottom() : getWidth() - getPaddingRight();
        for (int k = 0; k < mHolders.size(); k++) {
            ViewHolder h = mHolders.get(first ? k : mHolders.size() - 1 - k);
            View c = h.itemView;
            if (c.getVisibility() == GONE) continue;
            int a = v ? c.getTop() : c.getLeft();
            int b = v ? c.getBottom() : c.getRight();
            boolean visible = completely ? a >= start && b <= end : b > start && a < end;
            if (visible) return h.mPosition;
        }
        return NO_POSITION;
    }

    // ---- drawing

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration d : mItemDecorations) d.onDraw(c, this, mState);
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        for (ItemDecoration d : mItemDecorations) d.onDrawOver(c, this, mState);
    }

    // ---- scrolling

    private int maxScroll() {
        boolean v = isVertical();
        int mainSize = v ? getHeight() - getPaddingTop() - getPaddingBottom() : getWidth() - getPaddingLeft() - getPaddingRight();
        return Math.max(0, mContentSize - mainSize);
    }

    /** Scrolls along the layout axis; returns the distance moved. */
    private int scrollByInternal(int delta) {
        // Scrolling stops at the ends with no overscroll edge effect, unlike the real class.
        int next = Math.max(0, Math.min(mScrollOffset + delta, maxScroll()));
        int moved = next - mScrollOffset;
        if (moved == 0) return 0;
        mScrollOffset = next;
        boolean v = isVertical();
        for (int i = 0; i < getChildCount(); i++) {
            if (v) getChildAt(i).offsetTopAndBottom(-moved);
            else getChildAt(i).offsetLeftAndRight(-moved);
        }
        invalidate();
        int dx = v ? 0 : moved, dy = v ? moved : 0;
        onScrolled(dx, dy);
        if (mScrollListener != null) mScrollListener.onScrolled(this, dx, dy);
        for (OnScrollListener l : new ArrayList<>(mScrollListeners)) l.onScrolled(this, dx, dy);
        return moved;
    }

    public void onScrolled(int dx, int dy) {
    }

    @Override
    public void scrollBy(int x, int y) {
        if (mLayout == null) return;
        scrollByInternal(isVertical() ? y : x);
    }

    /**
     * Nothing is animated: the whole distance is scrolled at once, and the state goes to SETTLING
     * and back to IDLE within this call; the real class animates over several frames.
     */
    public void smoothScrollBy(int dx, int dy) {
        setScrollState(SCROLL_STATE_SETTLING);
        scrollBy(dx, dy);
        setScrollState(SCROLL_STATE_IDLE);
    }

    public void scrollToPosition(int position) {
        if (mLayout != null) mLayout.scrollToPosition(position);
    }

    void jumpToPosition(int position) {
        if (!isLaidOut() || mDataDirty) {
            mPendingPosition = position;
            requestLayout();
            return;
        }
        scrollByInternal(offsetOfPosition(position) - mScrollOffset);
    }

    public void smoothScrollToPosition(int position) {
        if (mLayout != null) mLayout.smoothScrollToPosition(this, mState, position);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (mLayout == null || !isVertical()) return false;
        return direction < 0 ? mScrollOffset > 0 : mScrollOffset < maxScroll();
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (mLayout == null || isVertical()) return false;
        return direction < 0 ? mScrollOffset > 0 : mScrollOffset < maxScroll();
    }

    private void setScrollState(int state) {
        if (state == mScrollState) return;
        mScrollState = state;
        if (mScrollListener != null) mScrollListener.onScrollStateChanged(this, state);
        for (OnScrollListener l : new ArrayList<>(mScrollListeners)) l.onScrollStateChanged(this, state);
    }

    private boolean checkStartDrag(MotionEvent ev) {
        if (mLayout == null) return false;
        boolean v = isVertical();
        float along = Math.abs(v ? ev.getY() - mInitialY : ev.getX() - mInitialX);
        float across = Math.abs(v ? ev.getX() - mInitialX : ev.getY() - mInitialY);
        // Dragging starts only when motion along the axis beats motion across it; the real class
        // starts as soon as motion along a scrollable axis passes the touch slop.
        if (along > mTouchSlop && along > across) {
            mDragging = true;
            mLastX = ev.getX();
            mLastY = ev.getY();
            setScrollState(SCROLL_STATE_DRAGGING);
            if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        }
        return mDragging;
    }

    private void track(MotionEvent ev) {
        if (mVelocityTracker == null) mVelocityTracker = VelocityTracker.obtain();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) mVelocityTracker.clear();
        mVelocityTracker.addMovement(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialX = mLastX = ev.getX();
                mInitialY = mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) checkStartDrag(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLayout == null) return false;
        track(ev);
        boolean v = isVertical();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialX = mLastX = ev.getX();
                mInitialY = mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && !checkStartDrag(ev)) break;
                // No nested scrolling is dispatched to parents here, unlike the real class.
                scrollByInternal((int) (v ? mLastY - ev.getY() : mLastX - ev.getX()));
                mLastX = ev.getX();
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    float velocity = v ? mVelocityTracker.getYVelocity() : mVelocityTracker.getXVelocity();
                    mDragging = false;
                    if (Math.abs(velocity) > mMinFlingVelocity) fling(-velocity);
                    setScrollState(SCROLL_STATE_IDLE);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                setScrollState(SCROLL_STATE_IDLE);
                break;
        }
        return true;
    }

    /** A fling moves at once by the distance the real scroller would travel. */
    private void fling(float velocity) {
        OverScroller scroller = new OverScroller(getContext());
        scroller.fling(0, mScrollOffset, 0, (int) velocity, 0, 0, 0, maxScroll());
        setScrollState(SCROLL_STATE_SETTLING);
        scrollByInternal(scroller.getFinalY() - mScrollOffset);
    }

    // ---- layout params

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    // ---- nested types

    public static class LayoutParams extends MarginLayoutParams {
        ViewHolder mViewHolder;
        final Rect mDecorInsets = new Rect();

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public int getViewLayoutPosition() {
            return mViewHolder == null ? NO_POSITION : mViewHolder.mPosition;
        }

        public int getViewAdapterPosition() {
            return getViewLayoutPosition();
        }
    }

    public static abstract class ViewHolder {
        public final View itemView;
        int mPosition = NO_POSITION;
        int mItemViewType;

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return mPosition;
        }

        public final int getLayoutPosition() {
            return mPosition;
        }

        @Deprecated
        public final int getPosition() {
            return mPosition;
        }

        public final int getItemViewType() {
            return mItemViewType;
        }
    }

    public static abstract class AdapterDataObserver {
        public void onChanged() {
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
        }

        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        }
    }

    public static abstract class Adapter<VH extends ViewHolder> {
        final List<AdapterDataObserver> mObservers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return NO_ID;
        }

        public final VH createViewHolder(ViewGroup parent, int viewType) {
            VH holder = onCreateViewHolder(parent, viewType);
            holder.mItemViewType = viewType;
            return holder;
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            // Duplicates are added without error here; the real adapter throws
            // IllegalStateException when an observer is already registered, and when unregistering
            // one that is not.
            mObservers.add(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            mObservers.remove(observer);
        }

        private List<AdapterDataObserver> observers() {
            return new ArrayList<>(mObservers);
        }

        public final void notifyDataSetChanged() {
            for (AdapterDataObserver o : observers()) o.onChanged();
        }

        public final void notifyItemChanged(int position) {
            notifyItemRangeChanged(position, 1);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            for (AdapterDataObserver o : observers()) o.onItemRangeChanged(positionStart, itemCount);
        }

        public final void notifyItemInserted(int position) {
            notifyItemRangeInserted(position, 1);
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            for (AdapterDataObserver o : observers()) o.onItemRangeInserted(positionStart, itemCount);
        }

        public final void notifyItemRemoved(int position) {
            notifyItemRangeRemoved(position, 1);
        }

        public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
            for (AdapterDataObserver o : observers()) o.onItemRangeRemoved(positionStart, itemCount);
        }

        public final void notifyItemMoved(int fromPosition, int toPosition) {
            for (AdapterDataObserver o : observers()) o.onItemRangeMoved(fromPosition, toPosition, 1);
        }
    }

    public static abstract class ItemDecoration {
        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }

        public void onDrawOver(Canvas c, RecyclerView parent, State state) {
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public static abstract class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public static class State {
        int mItemCount;

        public int getItemCount() {
            return mItemCount;
        }

        public boolean isPreLayout() {
            // Always false, since this stub has no pre-layout pass; the real class returns true
            // during the pre-layout pass it runs for predictive item animations.
            return false;
        }
    }

    public final class Recycler {
        public View getViewForPosition(int position) {
            // Hands back the child that is already bound; the real Recycler takes the view from
            // its caches or has the adapter create and bind it.
            return mHolders.get(position).itemView;
        }
    }

    public static abstract class LayoutManager {
        RecyclerView mRecyclerView;

        public LayoutParams generateDefaultLayoutParams() {
            return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }

        int spanCount() {
            return 1;
        }

        public boolean canScrollHorizontally() {
            return false;
        }

        public boolean canScrollVertically() {
            return false;
        }

        public void onMeasure(Recycler recycler, State state, int widthSpec, int heightSpec) {
            mRecyclerView.defaultOnMeasure(widthSpec, heightSpec);
        }

        /**
         * The base class lays out the items here; the real base LayoutManager only logs that
         * subclasses must override this method.
         */
        public void onLayoutChildren(Recycler recycler, State state) {
            if (mRecyclerView != null) mRecyclerView.layoutItems();
        }

        /**
         * The base class jumps to the position here; in the real library the base LayoutManager
         * does nothing, and LinearLayoutManager supplies the scroll.
         */
        public void scrollToPosition(int position) {
            if (mRecyclerView != null) mRecyclerView.jumpToPosition(position);
        }

        /**
         * This jumps at once, with SETTLING and IDLE reported back to back; the real
         * LinearLayoutManager starts a smooth scroller that animates over several frames.
         */
        public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {
            recyclerView.setScrollState(SCROLL_STATE_SETTLING);
            recyclerView.jumpToPosition(position);
            recyclerView.setScrollState(SCROLL_STATE_IDLE);
        }

        /**
         * Counts every item here, because all items are children; in the real class only the views
         * currently laid out are children.
         */
        public int getChildCount() {
            return mRecyclerView == null ? 0 : mRecyclerView.getChildCount();
        }

        public View getChildAt(int index) {
            return mRecyclerView == null ? null : mRecyclerView.getChildAt(index);
        }

        public int getItemCount() {
            Adapter a = mRecyclerView == null ? null : mRecyclerView.getAdapter();
            return a == null ? 0 : a.getItemCount();
        }

        public int getPosition(View view) {
            return mRecyclerView.getChildAdapterPosition(view);
        }

        public View findViewByPosition(int position) {
            ViewHolder h = mRecyclerView == null ? null : mRecyclerView.findViewHolderForAdapterPosition(position);
            return h == null ? null : h.itemView;
        }

        public int getWidth() {
            return mRecyclerView == null ? 0 : mRecyclerView.getWidth();
        }

        public int getHeight() {
            return mRecyclerView == null ? 0 : mRecyclerView.getHeight();
        }
    }
}
