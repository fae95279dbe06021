/*
 * Pages through full-size pictures, one ImageView per map in dataList, with each image loaded by
 * Glide from a base URL joined with that entry's "picUrl" value. instantiateItem builds a view and
 * adds it to the container, and destroyItem removes it again. The view itself is returned as the
 * page key, which is why isViewFromObject can compare by identity. A listener registered through
 * OnItemClick receives the position of the tapped picture.
 */
package com.mivora.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mivora.R;
import com.mivora.common.ApiConfig;
import com.mivora.tools.StringUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * 户型图全屏浏览, 点击图片回调 OnItemClick
 */
public class PictureViewPager extends PagerAdapter {

    private Context context;
    private ArrayList<Map<String, Object>> dataList;
    /**
     * Stays null until OnItemClick is called. It is checked at tap time, so a listener registered
     * after pages exist still works.
     */
    private OnItemClickListen onItemClickListen;

    public PictureViewPager(Context context, ArrayList<Map<String, Object>> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void OnItemClick(OnItemClickListen onItemClickListen) {
        this.onItemClickListen = onItemClickListen;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The entry's relative picture path is appended to ApiConfig.MAGEHEADER_URL to form the
        // full address.
        String url = ApiConfig.MAGEHEADER_URL.concat(StringUtil.valueOf(dataList.get(position).get("picUrl")));
        // Uses the application context, so the load follows the application's lifecycle rather
        // than an activity's. The loading image serves as both placeholder and error image.
        Glide.with(context.getApplicationContext()).load(url).placeholder(R.mipmap.ic_loading).error(R.mipmap.ic_loading).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListen != null) {
                    // Reports the position captured when this page was created.
                    onItemClickListen.OnItemClick(position);
                }
            }
        });
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the ImageView that instantiateItem returned for this page.
        container.removeView((View) object);
    }

    public interface OnItemClickListen {
        void OnItemClick(int position);
    }
}
