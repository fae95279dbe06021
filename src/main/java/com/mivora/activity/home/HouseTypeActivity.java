/*
 * Shows floor-plan pictures in a full-screen pager with a caption, price, area, layout and
 * description. A button saves the picture on screen to external storage. The picture list is not
 * in the intent: it arrives as a sticky EventBus event tagged TAG_HOUSETYPE_TAG, while the start
 * position comes from the intent. currentPosition is shared by the page listener, the save button
 * and the label code. Tapping a picture fades the top and bottom bars in or out. Saving downloads
 * the original-size image through Glide on a background thread, writes it out as PNG and asks the
 * media scanner to index it.
 */
package com.mivora.activity.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.mivora.R;
import com.mivora.adapter.PictureViewPager;
import com.mivora.common.ApiConfig;
import com.mivora.common.CustomToast;
import com.mivora.tools.LogUtil;
import com.mivora.tools.StringUtil;
import com.mivora.widget.HackyViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class HouseTypeActivity extends AppCompatActivity {
    private HackyViewPager viewPager;
    private ImageView back;
    private RelativeLayout toplayout, bottomlayout, bottomTextLayout;
    private TextView save, title, count, prices, area, house_type, content;
    /**
     * Whether the top and bottom bars are shown; flipped on every picture tap.
     */
    private boolean isShow = true;
    private PictureViewPager adapter;
    /**
     * Index in dataList of the picture on screen; starts from the intent's "position" extra, 0 if
     * absent, and follows page changes.
     */
    private int currentPosition;
    private AlphaAnimation mShowAnim, hiddenAmin;
    /**
     * Set only in getHouseTypeList; the save button and the page listener read it and assume it
     * has already arrived.
     */
    private ArrayList<Map<String, Object>> dataList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_type);
        // Sticky registration delivers an event posted before this activity existed; that is how
        // getHouseTypeList receives its list.
        EventBus.getDefault().registerSticky(this);
        initView();
    }

    private void initView() {
        // Without the extra, currentPosition keeps its default of 0, the first picture.
        if (getIntent().hasExtra("position")) {
            currentPosition = getIntent().getIntExtra("position", 0);
        }
        viewPager = (HackyViewPager) findViewById(R.id.id_picture_album);
        back = (ImageView) findViewById(R.id.id_back);
        save = (TextView) findViewById(R.id.save_picture);
        title = (TextView) findViewById(R.id.house_type_title);
        toplayout = (RelativeLayout) findViewById(R.id.id_action_layout);
        bottomlayout = (RelativeLayout) findViewById(R.id.id_bottom_layout);
        count = (TextView) findViewById(R.id.count);
        prices = (TextView) findViewById(R.id.price);
        area = (TextView) findViewById(R.id.area);
        house_type = (TextView) findViewById(R.id.house_type);
        content = (TextView) findViewById(R.id.content);
        bottomTextLayout = (RelativeLayout) findViewById(R.id.bottom_text);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored picUrl is a relative path, completed with MAGEHEADER_URL.
                String url = ApiConfig.MAGEHEADER_URL.concat(dataList.get(currentPosition).get("picUrl").toString());
                // The download blocks, so it runs in the AsyncTask and not on the UI thread.
                new getImageCacheAsyncTask(HouseTypeActivity.this).execute(url);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every label is refreshed from the selected map. An empty field clears its label,
                // so nothing from the previous page is left behind. The description bar is hidden
                // when there is no "condition".
                currentPosition = position;
                // Shown 1-based: position 2 of 5 pictures reads "3/5".
                count.setText((position + 1) + "/" + dataList.size());
                title.setText(StringUtil.valueOf(dataList.get(position).get("picName")));
                if (!TextUtils.isEmpty(StringUtil.valueOf(dataList.get(position).get("price")))) {
                    // The price gets a unit suffix, and the area below gets ㎡.
                    prices.setText(StringUtil.valueOf(dataList.get(position).get("price")).concat("万"));
                } else {
                    prices.setText("");
                }
                if (!TextUtils.isEmpty(StringUtil.valueOf(dataList.get(position).get("acreage")))) {
                    area.setText(StringUtil.valueOf(dataList.get(position).get("acreage")).concat("㎡"));
                } else {
                    area.setText("");
                }
                if (!TextUtils.isEmpty(StringUtil.valueOf(dataList.get(position).get("houseType")))) {
                    house_type.setText(StringUtil.valueOf(dataList.get(position).get("houseType")));
                } else {
                    house_type.setText("");
                }
                if (!TextUtils.isEmpty(StringUtil.valueOf(dataList.get(position).get("condition")))) {
                    content.setText(StringUtil.valueOf(dataList.get(position).get("condition")));
                    bottomTextLayout.setVisibility(View.VISIBLE);
                } else {
                    bottomTextLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Each fade lasts 300 ms and is reused for every toggle.
        mShowAnim = new AlphaAnimation(0, 1);
        mShowAnim.setDuration(300);
        hiddenAmin = new AlphaAnimation(1, 0);
        hiddenAmin.setDuration(300);
    }

    @Subscriber(tag = "TAG_HOUSETYPE_TAG")
    public void getHouseTypeList(ArrayList<Map<String, Object>> dataList) {
        this.dataList = dataList;
        adapter = new PictureViewPager(this, dataList);
        viewPager.setAdapter(adapter);
        title.setText(this.dataList.get(currentPosition).get("picName").toString());
        // When the start position is 0 the pager is already there and onPageSelected does not run,
        // so the labels are filled directly below.
        viewPager.setCurrentItem(currentPosition);
        if (!TextUtils.isEmpty(StringUtil.valueOf(this.dataList.get(currentPosition).get("price")))) {
            prices.setText(StringUtil.valueOf(this.dataList.get(currentPosition).get("price")).concat("万"));
        }
        if (!TextUtils.isEmpty(StringUtil.valueOf(this.dataList.get(currentPosition).get("acreage")))) {
            area.setText(StringUtil.valueOf(this.dataList.get(currentPosition).get("acreage")).concat("㎡"));
        }
        if (!TextUtils.isEmpty(StringUtil.valueOf(this.dataList.get(currentPosition).get("houseType")))) {
            house_type.setText(StringUtil.valueOf(this.dataList.get(currentPosition).get("houseType")));
        }
        if (!TextUtils.isEmpty(StringUtil.valueOf(this.dataList.get(currentPosition).get("condition")))) {
            content.setText(StringUtil.valueOf(this.dataList.get(currentPosition).get("condition")));
            bottomTextLayout.setVisibility(View.VISIBLE);
        } else {
            bottomTextLayout.setVisibility(View.GONE);
        }
        count.setText((currentPosition + 1) + "/" + this.dataList.size());
        adapter.OnItemClick(new PictureViewPager.OnItemClickListen() {
            @Override
            public void OnItemClick(int position) {
                // Each tap flips isShow, so taps alternate between hiding and showing both bars.
                isShow = !isShow;
                if (isShow) {
                    // The view animation fades the bars while animate() changes their real alpha;
                    // visibility changes only when the animator ends, so hidden bars become
                    // INVISIBLE and keep their layout space.
                    toplayout.startAnimation(mShowAnim);
                    bottomlayout.startAnimation(mShowAnim);
                    toplayout.animate().alpha(1).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            toplayout.setVisibility(View.VISIBLE);
                        }
                    });
                    bottomlayout.animate().alpha(1).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            bottomlayout.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    toplayout.startAnimation(hiddenAmin);
                    bottomlayout.startAnimation(hiddenAmin);
                    toplayout.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            toplayout.setVisibility(View.INVISIBLE);
                        }
                    });
                    bottomlayout.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            bottomlayout.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops further list events from reaching a finished activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Downloads one image URL through Glide and saves it; a null result means any step failed, and
     * onPostExecute then shows the failure toast.
     */
    private class getImageCacheAsyncTask extends AsyncTask<String, Void, File> {
        private final Context context;

        public getImageCacheAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected File doInBackground(String... params) {
            String imgUrl = params[0];
            File file = null;
            try {
                // downloadOnly with SIZE_ORIGINAL fetches the full-size file into Glide's disk
                // cache, and get() blocks this background thread until it is ready.
                file = Glide.with(context)
                        .load(imgUrl)
                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();

            } catch (Exception e) {
            }
            // Any exception leaves file null, which onPostExecute reports as a failed save.
            return file;
        }

        @Override
        protected void onPostExecute(File result) {
            // Runs on the UI thread. The cached file is decoded into a bitmap, and a file that
            // cannot be decoded is also reported as a failure.
            if (result != null) {

                String path = result.getPath();
                LogUtil.e("path----->" + path);
                Bitmap bmp = BitmapFactory.decodeFile(path);
                if (bmp != null) {
                    savePicture(bmp);
                } else {
                    CustomToast.showToast(HouseTypeActivity.this, "保存失败", 2000);
                }

            } else {
                CustomToast.showToast(HouseTypeActivity.this, "保存失败", 2000);
            }

        }

        private void savePicture(Bitmap bitmap) {
            // Files go into a HouseTypePicture folder at the root of external storage, each named
            // by a millisecond timestamp.
            File appDir = new File(Environment.getExternalStorageDirectory(), "HouseTypePicture");
            if (!appDir.exists()) {
                // If the folder can't be created, opening the stream throws and the catch shows
                // the failure toast.
                appDir.mkdir();
            }
            try {
                String fileName = System.currentTimeMillis() + ".png";
                File file = new File(appDir, fileName);
                FileOutputStream fos = new FileOutputStream(file);
                // Quality 100 has no effect for PNG, which is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                // The scan request makes the new file show up in gallery apps without waiting for
                // a full rescan.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                // sendBroadcast is the enclosing activity's method, reached from this inner class.
                sendBroadcast(intent);
                CustomToast.showToast(HouseTypeActivity.this, "保存成功", 2000);

            } catch (Exception e) {
                e.printStackTrace();
                CustomToast.showToast(HouseTypeActivity.this, "保存失败", 2000);
            }

        }
    }
}
