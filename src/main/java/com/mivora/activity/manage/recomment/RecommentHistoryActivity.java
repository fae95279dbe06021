/*
 * Hosts a ViewPager with tabs holding ten RecommentFragment pages; each page shows the
 * recommendation history for one server state code. One titles array labels the tabs and also
 * gives each fragment the state text it passes on to the detail screen.
 */
package com.mivora.activity.manage.recomment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.mivora.R;
import com.mivora.adapter.MyViewPagerAdapter;
import com.mivora.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class RecommentHistoryActivity extends BaseActivity {

    private ImageView back;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Position matters: index i is both the tab position and the label given to fragment i in
     * initViews.
     */
    private String[] mTitles = {
            "推荐界定中","推荐有效","推荐无效",
            "带看界定中","带看有效","带看无效",
            "认购有效","签约有效",
            "保护期失效","已退房",
    };

    private List<Fragment> mFragments;

    private MyViewPagerAdapter mViewPagerAdapter;



    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_recomment_history);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.id_action_layout).setBackgroundColor(getResources().getColor(R.color.colorMain));
        back = (ImageView)findViewById(R.id.id_back);
        tabLayout = (TabLayout)findViewById(R.id.id_tablayout);
        viewPager = (ViewPager)findViewById(R.id.id_viewpager);
        mFragments = new ArrayList<>();
        // The state code usually equals the tab index, but tab 8 sends "-1" and tab 9 sends "8".
        mFragments.add(0, RecommentFragment.newInstance(mTitles[0],"0"));
        mFragments.add(1, RecommentFragment.newInstance(mTitles[1],"1"));
        mFragments.add(2, RecommentFragment.newInstance(mTitles[2],"2"));
        mFragments.add(3, RecommentFragment.newInstance(mTitles[3],"3"));
        mFragments.add(4, RecommentFragment.newInstance(mTitles[4],"4"));
        mFragments.add(5, RecommentFragment.newInstance(mTitles[5],"5"));
        mFragments.add(6, RecommentFragment.newInstance(mTitles[6],"6"));
        mFragments.add(7, RecommentFragment.newInstance(mTitles[7],"7"));
        mFragments.add(8, RecommentFragment.newInstance(mTitles[8],"-1"));
        mFragments.add(9, RecommentFragment.newInstance(mTitles[9],"8"));
        mViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), mTitles, mFragments);
        // The pager keeps up to three pages on each side of the current one, so nearby tabs stay
        // alive and are not rebuilt on every swipe.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(mViewPagerAdapter);
        tabLayout.setTabsFromPagerAdapter(mViewPagerAdapter);

        // setupWithViewPager is posted to run after the current layout pass instead of being
        // called straight away.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setupWithViewPager(viewPager);
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvents() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
