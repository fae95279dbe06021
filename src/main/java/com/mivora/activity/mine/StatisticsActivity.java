/*
 * Shows the signed-in user's statistics rankings as three swipeable tabs, each backed by a
 * StatisticsFragment for one type. initData requests page 1 of the statistics API through DataUtil
 * with the tag "TAG_STATISTICS". EventBus then delivers the raw JSON response to statistics().
 * That method flattens the response into a single map and reposts it on "TAG_STATISTICS_DATA",
 * where every fragment picks out its own counts and list. The back icon is the only click handled,
 * and it closes the screen.
 */
package com.mivora.activity.mine;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.mivora.R;
import com.mivora.adapter.MyViewPagerAdapter;
import com.mivora.base.BaseActivity;
import com.mivora.common.ApiConfig;
import com.mivora.common.CustomToast;
import com.mivora.tools.DataUtil;
import com.mivora.tools.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 我的-统计榜单
 */
public class StatisticsActivity extends BaseActivity implements View.OnClickListener {
    private List<Fragment> mFragments;
    /**
     * Titles are matched to fragments by index in MyViewPagerAdapter, so this order must follow
     * the order of the mFragments entries.
     */
    private String[] mTitles = {"推客量","带访量","成交量"};
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MyViewPagerAdapter mViewPagerAdapter;
    private ImageView back,search;
    /**
     * Only page 1 is ever requested here; each fragment keeps its own page counter for loading
     * more.
     */
    private int page = 1;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_statistics);
        // Registration is what lets statistics() receive the response that DataUtil posts under
        // "TAG_STATISTICS".
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.id_action_layout).setBackgroundColor(getResources().getColor(R.color.colorMain));
        back = ((ImageView) findViewById(R.id.id_back));
        search = ((ImageView) findViewById(R.id.id_search));
        tabLayout = ((TabLayout) findViewById(R.id.id_tablayout));
        viewPager = ((ViewPager) findViewById(R.id.id_viewpager));

        mFragments = new ArrayList<>();
        // The type string passed in is compared exactly in StatisticsFragment to choose which map
        // keys and JSON list to use, so it must match those literals.
        mFragments.add(0, StatisticsFragment.newInstance("推客"));
        mFragments.add(1, StatisticsFragment.newInstance("带访"));
        mFragments.add(2, StatisticsFragment.newInstance("成交"));

        mViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(),mTitles,mFragments);
        viewPager.setAdapter(mViewPagerAdapter);
        // With three pages, a limit of 3 keeps every fragment's view created, so each one has
        // registered with EventBus before the shared statistics map is posted.
        viewPager.setOffscreenPageLimit(3);

        tabLayout.setTabsFromPagerAdapter(mViewPagerAdapter);
        // setupWithViewPager is posted to the TabLayout's queue so it runs after the current
        // layout pass instead of during initViews.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setupWithViewPager(viewPager);
            }
        });
    }

    @Override
    protected void initData() {
        // With page 1 this yields ApiConfig.STATISTICS + "1/pageSize.10".
        String url = ApiConfig.STATISTICS + String.valueOf(page) + "/pageSize." + "10";
        DataUtil.getInstance().getData(this,url,"TAG_STATISTICS");
    }

    @Override
    protected void initEvents() {
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.id_back:
                finish();
                break;
        }
    }

    /**
     * Any missing integer field makes getInt throw JSONException, which is only logged, so nothing
     * is posted and the fragments keep their empty state. A non-"200" code shows the server's
     * message for 1500 ms instead.
     */
    @Subscriber(tag = "TAG_STATISTICS")
    public void statistics(String jsonStr){
        LogUtil.d("TAG_STATISTICS === > "+jsonStr);

        try {
            JSONObject resJson = new JSONObject(jsonStr);
            if (resJson.getString("code").equals("200")) {
                JSONObject data = resJson.getJSONObject("data");
                Map<String,Object> stats = new HashMap<>();

                stats.put("accessCount",data.getInt("accessCount"));
                stats.put("accessMonthCount",data.getInt("accessMonthCount"));
                stats.put("accessRanking",data.getInt("accessRanking"));
                if (data.isNull("agentAccessList")){
                    // A null list becomes an empty ArrayList because StatisticsFragment.initData
                    // passes this value to addAll, which would fail on null.
                    stats.put("accessList",new ArrayList<Map<String,Object>>());
                } else {
                    stats.put("accessList",JSON.parseObject(data.getJSONArray("agentAccessList").toString(),
                            new TypeReference<ArrayList<Map<String, Object>>>(){}));
                }
                stats.put("recommendCount",data.getInt("recommendCount"));
                stats.put("recommendMonthCount",data.getInt("recommendMonthCount"));
                stats.put("recommendRanking",data.getInt("recommendRanking"));
                if (data.isNull("agentRecommendList")){
                    stats.put("recommendList",new ArrayList<Map<String,Object>>());
                } else {
                    stats.put("recommendList",JSON.parseObject(data.getJSONArray("agentRecommendList").toString(),
                            new TypeReference<ArrayList<Map<String, Object>>>(){}));
                }
                stats.put("dealCount",data.getInt("dealCount"));
                stats.put("dealMonthCount",data.getInt("dealMonthCount"));
                stats.put("dealRanking",data.getInt("dealRanking"));
                if (data.isNull("agentDealList")){
                    stats.put("dealList",new ArrayList<Map<String,Object>>());
                } else {
                    stats.put("dealList",JSON.parseObject(data.getJSONArray("agentDealList").toString(),
                            new TypeReference<ArrayList<Map<String, Object>>>(){}));
                }

                // One map serves all three fragments; each reads only the keys for its own type.
                EventBus.getDefault().post(stats,"TAG_STATISTICS_DATA");
            } else {
                CustomToast.showToast(this, resJson.getString("message"), 1500);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
