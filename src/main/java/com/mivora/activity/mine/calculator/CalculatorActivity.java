/*
 * Hosts three loan-calculator pages in a swipeable pager beneath a segment control and keeps the
 * two showing the same index. initViews looks up the views and builds the fragment list and its
 * adapter. initEvents then attaches listeners to those fields, so it depends on initViews having
 * run first. Selecting a page moves the segment highlight, and tapping a segment scrolls the
 * pager. Both sides use the same zero-based position.
 */
package com.mivora.activity.mine.calculator;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.mivora.R;
import com.mivora.adapter.FragmentViewPagerAdapter;
import com.mivora.base.BaseActivity;
import com.mivora.widget.SegmentControl.SegmentControl;

import java.util.ArrayList;
import java.util.List;

public class CalculatorActivity extends BaseActivity {
    private ImageView back;
    private SegmentControl segmentControl;
    private ViewPager viewPager;
    private FragmentViewPagerAdapter adapter;
    /**
     * A fragment's position in this list is the index shared by the pager and the segment control:
     * 0 commercial, 1 fund, 2 group.
     */
    public List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_calculator);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.id_action_layout).setBackgroundColor(getResources().getColor(R.color.colorMain));
        back = (ImageView) findViewById(R.id.id_back);
        segmentControl = (SegmentControl) findViewById(R.id.id_loan_type);
        viewPager = (ViewPager) findViewById(R.id.id_calculator_pager);

        fragments.add(new CommercialLoanFragment());
        fragments.add(new FundFragment());
        fragments.add(new GroupFragment());
        // The adapter is handed the pager together with the list, so the list must be filled
        // before this line.
        adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), viewPager, fragments);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvents() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Only page selection matters for the segment highlight, so both scroll callbacks are left
        // empty.
        adapter.setOnExtraPageChangeListener(new FragmentViewPagerAdapter.OnExtraPageChangeListener() {
            @Override
            public void onExtraPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onExtraPageSelected(int i) {
                segmentControl.setSelectedIndex(i);
            }

            @Override
            public void onExtraPageScrollStateChanged(int i) {

            }
        });

        segmentControl.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
            @Override
            public void onSegmentControlClick(int index) {
                // Passing true animates the move to the page whose position equals the tapped
                // segment index.
                viewPager.setCurrentItem(index, true);
            }
        });
    }
}
