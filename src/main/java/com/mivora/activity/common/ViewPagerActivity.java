/*
 * Full-screen image gallery. The URL list and start index come from the launching intent, and a
 * PagerAdapter builds one Glide-loaded ImageView per page. A text label tracks the current page as
 * "n/total", and tapping any image closes the screen.
 */
package com.mivora.activity.common;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivora.R;
import com.mivora.base.BaseActivity;

import java.util.ArrayList;

/**
 * 全屏查看图片（extra "imgs" 图片地址, "position" 起始位置），点击图片关闭
 */
public class ViewPagerActivity extends BaseActivity {

    private ViewPager viewPager;
    private TextView index;
    private ArrayList<String> imgs;
    private int position;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_view_pager);
        imgs = getIntent().getStringArrayListExtra("imgs");
        // A missing extra becomes an empty list. getCount and showIndex then never dereference
        // null, and the pager simply shows no pages.
        if (imgs == null) {
            imgs = new ArrayList<>();
        }
        position = getIntent().getIntExtra("position", 0);
    }

    @Override
    protected void initViews() {
        viewPager = (ViewPager) findViewById(R.id.id_view_pager);
        index = (TextView) findViewById(R.id.id_img_index);
    }

    @Override
    protected void initData() {
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imgs.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ViewPagerActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Each page gets a fresh ImageView. The placeholder shows until Glide finishes
                // loading the URL at this index.
                Glide.with(ViewPagerActivity.this).load(imgs.get(position)).placeholder(R.mipmap.ic_loading).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the same view that instantiateItem added, so the container holds only
                // the pages the pager keeps alive.
                container.removeView((View) object);
            }
        });
        // An out-of-range start index is ignored and the pager stays on page 0. For example,
        // position 5 with three images shows the first image.
        if (position >= 0 && position < imgs.size()) {
            viewPager.setCurrentItem(position);
        }
        // Reads the pager's actual current item rather than position, so the label matches what is
        // shown even when the start index was rejected.
        showIndex(viewPager.getCurrentItem());
    }

    @Override
    protected void initEvents() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void showIndex(int position) {
        // Converts the zero-based page to one-based text, e.g. page 1 of 3 shows "2/3". An empty
        // list shows nothing.
        index.setText(imgs.isEmpty() ? "" : (position + 1) + "/" + imgs.size());
    }
}
