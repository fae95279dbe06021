/*
 * Shows a list of image URLs as pages of a ViewPager loaded through Glide, with a row of dots laid
 * over the bottom edge marking the current page. setImagesUrl copies the list, rebuilds one dot
 * per URL, installs a fresh adapter and starts the timer. A Handler then reposts playTask every
 * PLAY_DELAY ms to advance one page. Page selection, whether from a swipe or the timer, recolours
 * the dots and forwards the index to the page listener. The timer is cancelled on detach and
 * rearmed on attach unless stopAutoPlay has cleared autoPlay.
 */
package com.mivora.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.mivora.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播(网络图片), 自动播放 + 底部圆点指示
 */
public class FlashView extends FrameLayout {

    /**
     * Milliseconds between automatic page advances.
     */
    private static final int PLAY_DELAY = 3000;
    private ViewPager viewPager;
    private LinearLayout pointsLayout;
    private List<String> imageUrls = new ArrayList<>();
    /**
     * Once stopAutoPlay sets this false, nothing in the class sets it back, so attaching or
     * replacing the images no longer restarts playback.
     */
    private boolean autoPlay = true;
    /**
     * Created on the thread that constructs the view, normally the main thread, so playTask runs
     * there.
     */
    private Handler handler = new Handler();
    private OnItemClickListener onItemClickListener;
    private OnPageChangeListener onPageChangeListener;

    private Runnable playTask = new Runnable() {
        @Override
        public void run() {
            // Only advances with two or more images, wrapping by modulo: with 3 images page 2 goes
            // to (2+1)%3 = 0. With fewer images it neither moves nor reposts, which ends the loop.
            if (imageUrls.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageUrls.size());
                // Reposting itself makes a repeating timer that only removeCallbacks ends.
                handler.postDelayed(this, PLAY_DELAY);
            }
        }
    };

    public FlashView(Context context) {
        this(context, null);
    }

    public FlashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pointsLayout = new LinearLayout(context);
        pointsLayout.setGravity(Gravity.CENTER);
        // The dot row spans the width, sits 8 dp above the bottom edge and, being added after the
        // pager, draws on top of it.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        lp.bottomMargin = dp(8);
        addView(pointsLayout, lp);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Runs both for user swipes and for the timer's setCurrentItem calls.
                updatePoints(position);
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageChange(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void setImagesUrl(List<String> urls) {
        // Copies the caller's list so later changes to it reach neither the adapter nor the dot
        // count.
        imageUrls = new ArrayList<>(urls);
        // Clears the dots from a previous call so their count always matches the new list.
        pointsLayout.removeAllViews();
        for (int i = 0; i < imageUrls.size(); i++) {
            View point = new View(getContext());
            // Each dot is a 6 dp square with 3 dp on each side; its round shape comes from the
            // background set in updatePoints.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = dp(3);
            lp.rightMargin = dp(3);
            pointsLayout.addView(point, lp);
        }
        // A new adapter restarts the pager at page 0, which matches updatePoints(0) below.
        viewPager.setAdapter(new ImageAdapter());
        updatePoints(0);
        startAutoPlay();
    }

    public void setPointsIsVisible(boolean visible) {
        pointsLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void stopAutoPlay() {
        autoPlay = false;
        handler.removeCallbacks(playTask);
    }

    private void startAutoPlay() {
        // Removing before posting keeps at most one pending playTask, since both
        // onAttachedToWindow and setImagesUrl call this.
        handler.removeCallbacks(playTask);
        if (autoPlay && imageUrls.size() > 1) {
            handler.postDelayed(playTask, PLAY_DELAY);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this the handler would keep stepping a view that is off screen.
        handler.removeCallbacks(playTask);
        super.onDetachedFromWindow();
    }

    /**
     * Builds a new oval drawable for every dot on each call, with the selected dot in colorMain
     * and the rest in translucent white (0x99FFFFFF). An index outside the range leaves every dot
     * unselected.
     */
    private void updatePoints(int selected) {
        for (int i = 0; i < pointsLayout.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == selected ? getResources().getColor(R.color.colorMain) : 0x99FFFFFF);
            pointsLayout.getChildAt(i).setBackground(dot);
        }
    }

    private int dp(int dp) {
        // Rounds to the nearest pixel: 6 dp at density 1.5 gives 9.0 + 0.5 = 9 px, and at 2.75 it
        // gives 16.5 + 0.5 = 17 px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Builds a fresh ImageView for each page the pager asks for and removes it when the pager
     * releases that page; the view itself serves as the key object.
     */
    private class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Loads through the application context, with the same image shown while loading and
            // on failure.
            Glide.with(getContext().getApplicationContext()).load(imageUrls.get(position))
                    .placeholder(R.mipmap.ic_loading).error(R.mipmap.ic_loading).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // Reports the adapter position captured when the page was built.
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnPageChangeListener {
        void onPageChange(int position);
    }
}
