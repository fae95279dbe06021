/*
 * Hosts five tabs of applications, each an ApplyFragment with its own state filter. It also has a
 * button that opens a dialog for starting a recommendation, visit or revisit application.
 * initViews builds the fragments in the same order as mTitles and links the ViewPager to the
 * TabLayout. It can also open the tab given by the index extra. onClick handles the back button
 * and the type dialog.
 */
package com.mivora.activity.manage.apply;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivora.R;
import com.mivora.activity.manage.recomment.RecommendClientsActivity;
import com.mivora.activity.manage.recomment.RecommendValidActivity;
import com.mivora.adapter.MyViewPagerAdapter;
import com.mivora.base.BaseActivity;
import com.mivora.common.SelectDialog;
import com.freedom.yefeng.yfrecyclerview.YfListInterface;

import java.util.ArrayList;
import java.util.List;

public class MyApplyActivity extends BaseActivity implements View.OnClickListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView back,add;
    private TextView visitApply;
    private MyViewPagerAdapter mViewPagerAdapter;
    private List<Fragment> mFragments;
    /**
     * Tab titles: all, recommended, visit, subscribed and closed deal. Position i labels fragment
     * i, so this array and mFragments must keep the same order and length.
     */
    private String[] mTitles = new String[]{"全部", "推荐", "带访", "认购","成交"};

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_my_apply);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.id_action_layout).setBackgroundColor(getResources().getColor(R.color.colorMain));
        back = ((ImageView) findViewById(R.id.id_back));
        add = ((ImageView) findViewById(R.id.id_add_apply));
        visitApply = ((TextView) findViewById(R.id.id_visit_apply));
        tabLayout = ((TabLayout) findViewById(R.id.id_tablayout));
        viewPager = ((ViewPager) findViewById(R.id.id_viewpager));
        mFragments = new ArrayList<>();
        // The first tab asks for every code from 0 to 7; the others split them into 0–2, 3–5, 6
        // and 7.
        mFragments.add(0, ApplyFragment.newInstance("0,1,2,3,4,5,6,7"));
        mFragments.add(1,ApplyFragment.newInstance("0,1,2"));
        mFragments.add(2,ApplyFragment.newInstance("3,4,5"));
        mFragments.add(3,ApplyFragment.newInstance("6"));
        mFragments.add(4,ApplyFragment.newInstance("7"));
        mViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), mTitles, mFragments);
        viewPager.setAdapter(mViewPagerAdapter);
        tabLayout.setTabsFromPagerAdapter(mViewPagerAdapter);
        //将TabLayout和ViewPager进行关联，让两者联动起来
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setupWithViewPager(viewPager);
            }
        });
        //跳转到请求的页面,0 ,1,2,3,4
        if (getIntent().hasExtra("index")){
            // An index of 0–4 selects the tab at that position in mFragments.
            viewPager.setCurrentItem(getIntent().getIntExtra("index",0),true);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvents() {
        back.setOnClickListener(this);
        add.setOnClickListener(this);
        visitApply.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_back:
                finish();
                break;
            case R.id.id_visit_apply:
                //选择申请类型
                final ArrayList<String> data = new ArrayList<>();
                data.add("推荐申请");
                data.add("带访申请");
                data.add("复访申请");
                // The item click below matches these same three strings, so renaming a label here
                // means changing the comparisons too.
                final  SelectDialog dialog = new SelectDialog(this,"选择申请类型",data);
                dialog.show();
                dialog.adapter.setOnItemClickListener(new YfListInterface.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, Object o) {
                        // The dialog closes before the chosen screen is started.
                        dialog.dismiss();
                        if (o.equals("推荐申请")){
                            startActivity(new Intent(MyApplyActivity.this,RecommendClientsActivity.class));
                        }else if (o.equals("带访申请") || o.equals("复访申请")){
                            // Visit and revisit both open RecommendValidActivity, told apart by
                            // the type extra, "0" or "1".
                            Intent intent = new Intent(MyApplyActivity.this,RecommendValidActivity.class);
                            if (o.equals("带访申请"))
                                intent.putExtra("type","0");
                            else if (o.equals("复访申请")){
                                intent.putExtra("type","1");
                            }
                            startActivity(intent);
                        }
                    }
                });
                break;

        }

    }
}
