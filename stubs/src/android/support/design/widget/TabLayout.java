// Stand-in for the Android design support library: TabLayout. A row of text tabs with an underline on the selected one;
// setupWithViewPager takes the titles from the PagerAdapter and keeps tabs and pages in step both ways.
package android.support.design.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Only text tabs of equal width are laid out here, in a filled viewport, and the underline jumps
 * straight to the selected tab. The library's TabLayout also has a scrollable mode, icons and
 * custom tab views, and it animates its indicator.
 */
public class TabLayout extends HorizontalScrollView {

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public final class Tab {
        private CharSequence mText;
        private int mPosition = -1;
        final TextView mView;

        Tab() {
            mView = new TextView(getContext());
            mView.setGravity(Gravity.CENTER);
            mView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            mView.setPadding(pad, pad, pad, pad);
            mView.setTextColor(mTextColor);
            mView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select();
                }
            });
        }

        public Tab setText(CharSequence text) {
            mText = text;
            mView.setText(text);
            return this;
        }

        public CharSequence getText() {
            return mText;
        }

        public int getPosition() {
            return mPosition;
        }

        public void select() {
            selectTab(this);
        }

        public boolean isSelected() {
            return mSelectedTab == this;
        }
    }

    private static final String NS = "http://schemas.android.com/apk/res-auto";
    private final ArrayList<Tab> mTabs = new ArrayList<>();
    private final ArrayList<OnTabSelectedListener> mListeners = new ArrayList<>();
    private final LinearLayout mStrip;
    private final Paint mIndicatorPaint = new Paint();
    private final int mIndicatorHeight;
    private final int mTextColor, mSelectedTextColor;
    private Tab mSelectedTab;
    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    private DataSetObserver mAdapterObserver;
    private ViewPager.OnPageChangeListener mPageListener;
    private OnTabSelectedListener mPagerTabListener;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        // Colours are read only from attributes written directly on the tag in the app namespace,
        // with fixed fallbacks of dark grey and black. The library reads them through its
        // styleable attributes, so styles and theme defaults apply there but are ignored here.
        mTextColor = color(context, attrs, "tabTextColor", Color.DKGRAY);
        mSelectedTextColor = color(context, attrs, "tabSelectedTextColor", Color.BLACK);
        mIndicatorPaint.setColor(color(context, attrs, "tabIndicatorColor", mSelectedTextColor));
        mIndicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
        mStrip = new LinearLayout(context) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                super.dispatchDraw(canvas);
                if (mSelectedTab != null && mSelectedTab.mView.getParent() == this) {
                    View v = mSelectedTab.mView;
                    canvas.drawRect(v.getLeft(), getHeight() - mIndicatorHeight, v.getRight(), getHeight(), mIndicatorPaint);
                }
            }
        };
        mStrip.setWillNotDraw(false);
        addView(mStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private static int color(Context context, AttributeSet attrs, String name, int def) {
        if (attrs == null) return def;
        int res = attrs.getAttributeResourceValue(NS, name, 0);
        if (res != 0) return context.getResources().getColor(res);
        String value = attrs.getAttributeValue(NS, name);
        try {
            return value != null ? Color.parseColor(value) : def;
        } catch (IllegalArgumentException e) {
            return def;
        }
    }

    public Tab newTab() {
        return new Tab();
    }

    public void addTab(Tab tab) {
        tab.mPosition = mTabs.size();
        mTabs.add(tab);
        mStrip.addView(tab.mView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        if (mSelectedTab == null) selectTab(tab);
    }

    public void removeAllTabs() {
        mStrip.removeAllViews();
        mTabs.clear();
        mSelectedTab = null;
    }

    public int getTabCount() {
        return mTabs.size();
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < mTabs.size() ? mTabs.get(index) : null;
    }

    public int getSelectedTabPosition() {
        return mSelectedTab == null ? -1 : mSelectedTab.mPosition;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        mListeners.add(listener);
    }

    public void removeOnTabSelectedListener(OnTabSelectedListener listener) {
        mListeners.remove(listener);
    }

    @Deprecated
    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mListeners.clear();
        if (mPagerTabListener != null) mListeners.add(mPagerTabListener);
        if (listener != null) mListeners.add(listener);
    }

    void selectTab(Tab tab) {
        Tab old = mSelectedTab;
        if (old == tab) {
            for (OnTabSelectedListener l : new ArrayList<>(mListeners)) l.onTabReselected(tab);
            return;
        }
        mSelectedTab = tab;
        for (Tab t : mTabs) {
            t.mView.setSelected(t == tab);
            t.mView.setTextColor(t == tab ? mSelectedTextColor : mTextColor);
        }
        mStrip.invalidate();
        if (old != null) for (OnTabSelectedListener l : new ArrayList<>(mListeners)) l.onTabUnselected(old);
        for (OnTabSelectedListener l : new ArrayList<>(mListeners)) l.onTabSelected(tab);
    }

    @Deprecated
    public void setTabsFromPagerAdapter(PagerAdapter adapter) {
        removeAllTabs();
        for (int i = 0; i < adapter.getCount(); i++) addTab(newTab().setText(adapter.getPageTitle(i)));
    }

    public void setupWithViewPager(final ViewPager viewPager) {
        if (mViewPager != null) mViewPager.removeOnPageChangeListener(mPageListener);
        if (mPagerAdapter != null) mPagerAdapter.unregisterDataSetObserver(mAdapterObserver);
        if (mPagerTabListener != null) mListeners.remove(mPagerTabListener);
        mViewPager = viewPager;
        mPagerAdapter = null;
        if (viewPager == null) return;
        final PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) throw new IllegalArgumentException("ViewPager does not have a PagerAdapter set");
        mPagerAdapter = adapter;
        mAdapterObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                populateFromPager();
            }
        };
        adapter.registerDataSetObserver(mAdapterObserver);
        mPageListener = new ViewPager.OnPageChangeListener() {
            // Empty in this stub, so the underline moves only once a page is selected. The
            // library's page listener also moves the indicator along while the pages are being
            // dragged.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Tab tab = getTabAt(position);
                if (tab != null && !tab.isSelected()) tab.select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        viewPager.addOnPageChangeListener(mPageListener);
        mPagerTabListener = new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                if (viewPager.getCurrentItem() != tab.getPosition()) viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(Tab tab) {
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        };
        populateFromPager();
    }

    private void populateFromPager() {
        if (mPagerAdapter == null) return;
        mListeners.remove(mPagerTabListener);
        setTabsFromPagerAdapter(mPagerAdapter);
        Tab tab = getTabAt(mViewPager.getCurrentItem());
        if (tab != null) tab.select();
        mListeners.add(mPagerTabListener);
    }
}
