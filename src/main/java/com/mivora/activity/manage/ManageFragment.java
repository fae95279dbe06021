/*
 * Builds the management tab: a header of shortcut entries, a one-page pager holding a
 * recommended-clients fragment, and a pull-to-refresh wrapper. initData fetches recommendation
 * counts with the stored token and cookie but does not update views itself; it posts the parsed
 * counts, or a failure marker, on the event bus under fixed tags. The fetch runs on resume, on
 * pull-to-refresh and when a TAG_RECOMMEND_SUCCESS event arrives. Each click reads the stored
 * cookie again and sends a user with no cookie to LoginActivity for every entry except the project
 * list.
 */
package com.mivora.activity.manage;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivora.R;
import com.mivora.activity.common.LoginActivity;
import com.mivora.activity.home.AllHousesActivity;
import com.mivora.activity.manage.appeal.AppealListActivity;
import com.mivora.activity.manage.apply.MyApplyActivity;
import com.mivora.activity.manage.message.MessageActivity;
import com.mivora.activity.manage.recomment.ClientListActivity;
import com.mivora.activity.manage.recomment.RecommentClientsFragment;
import com.mivora.activity.manage.recomment.RecommentHistoryActivity;
import com.mivora.activity.manage.wallet.WalletActivity;
import com.mivora.adapter.MyViewPagerAdapter;
import com.mivora.base.OkHttpClientManager;
import com.mivora.common.ApiConfig;
import com.mivora.tools.LogUtil;
import com.mivora.tools.SharePTool;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ManageFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private ViewPager vPager;
    private TabLayout mTabLayout;
    private SwipeRefreshLayout refreshLayout;
    /**
     * One title per fragment in mFragments; the pager adapter pairs them by index.
     */
    private String[] mTitles = {"推荐客户"};
    private List<Fragment> mFragments;
    private MyViewPagerAdapter mViewPagerAdapter;
    /**
     * Kept across onCreateView calls so the inflated layout and its wiring are built only once per
     * fragment instance.
     */
    private View view;
    /**
     * Mirrors whether a cookie is stored; refreshed in onCreateView and again at the start of each
     * click.
     */
    private boolean islogin = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers on every onCreateView; onDestroyView unregisters, so the pair follows the view
        // lifecycle.
        EventBus.getDefault().register(this);
        // When the fragment's view is recreated, the retained view is reused instead of inflating
        // and fetching again.
        if (view == null) {

            view = inflater.inflate(R.layout.fragment_manage, null);
            initView();
            initData();
        }
        // A reused view may still be attached to its previous container; detaching it first lets
        // the framework attach it again, since Android rejects adding a view that already has a
        // parent.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        if (SharePTool.getCookie(getActivity()).equals("")) {
            islogin = false;
        } else {
            islogin = true;
        }

        return view;
    }

    private void initView() {
        view.findViewById(R.id.id_action_layout).setBackgroundColor(getResources().getColor(R.color.colorMain));

        vPager = (ViewPager) view.findViewById(R.id.id_viewpager);
        mTabLayout = (TabLayout) view.findViewById(R.id.id_tablayout);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.id_refresh);
        refreshLayout.setColorSchemeResources(R.color.colorMain);
        refreshLayout.setOnRefreshListener(this);

        mFragments = new ArrayList<>();
        // The single page; index 0 matches the single title in mTitles.
        mFragments.add(0, new RecommentClientsFragment());

        // Uses the activity's fragment manager rather than the child fragment manager, so the page
        // fragment is held at activity level.
        mViewPagerAdapter = new MyViewPagerAdapter(getActivity().getSupportFragmentManager(), mTitles, mFragments);
        vPager.setAdapter(mViewPagerAdapter);
        mTabLayout.setTabsFromPagerAdapter(mViewPagerAdapter);
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                // Deferred with post so it runs on a later main-thread pass; setupWithViewPager
                // rebuilds the tabs from the adapter and keeps tab and page selection in step.
                mTabLayout.setupWithViewPager(vPager);

            }
        });

        ImageView message = (ImageView) view.findViewById(R.id.id_message);
        message.setOnClickListener(this);
        TextView pro = (TextView) view.findViewById(R.id.id_management_project);
        pro.setOnClickListener(this);

        TextView customer = (TextView) view.findViewById(R.id.id_management_customer);
        customer.setOnClickListener(this);

        TextView wallet = (TextView) view.findViewById(R.id.id_management_wallet);
        wallet.setOnClickListener(this);

        TextView recommend = (TextView) view.findViewById(R.id.id_management_recommend);
        recommend.setOnClickListener(this);

        TextView apply = (TextView) view.findViewById(R.id.id_management_apply);
        apply.setOnClickListener(this);
        TextView appeal = (TextView) view.findViewById(R.id.id_management_appeal);
        appeal.setOnClickListener(this);
        TextView collection = (TextView) view.findViewById(R.id.id_management_collection);
        collection.setOnClickListener(this);

    }

    private void initData() {
        // Credentials go in the query string: RECOMMEND_TREASURE followed by
        // ?token=...&cookie=..., both read from SharePTool at call time, so a login made since the
        // last fetch is picked up.
        String url = ApiConfig.RECOMMEND_TREASURE
                .concat("?token=").concat(SharePTool.getToken(getActivity()))
                .concat("&cookie=").concat(SharePTool.getCookie(getActivity()));

        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // Network errors are only printed; nothing is posted on the event bus for this
                // path.
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                LogUtil.d(" RECOMMEND_TREASURE===>  " + response);
                // Stops the pull-to-refresh spinner as soon as any response arrives, before
                // parsing, so a parse failure still ends it.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("code").equals("200")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        Map<String, String> map = new HashMap<>();

                        // Each count is read as an int and stored as a string, e.g. yearCount 12
                        // becomes "12"; a missing or non-numeric field throws, and nothing is
                        // posted.
                        map.put("yearCount", String.valueOf(data.getInt("yearCount")));
                        map.put("monthCount", String.valueOf(data.getInt("monthCount")));
                        map.put("dayCount", String.valueOf(data.getInt("dayCount")));
                        map.put("amount", String.valueOf(data.getInt("amount")));

                        // Subscribers receive a Map holding yearCount, monthCount, dayCount and
                        // amount strings under TAG_RECOMMEND_TREASURE.
                        EventBus.getDefault().post(map, "TAG_RECOMMEND_TREASURE");

                    } else {
                        // Any code other than 200 posts the string "0" under the failure tag
                        // instead of a map.
                        EventBus.getDefault().post("0", "TAG_RECOMMEND_TREASURE_FAILL");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Login state is read again here because the cookie may have changed since the view was
        // created, e.g. after returning from LoginActivity.
        if (SharePTool.getCookie(getActivity()).equals("")) {
            islogin = false;
        } else {
            islogin = true;
        }
        switch (v.getId()) {
            case R.id.id_message:
                if (islogin) {
                    startActivity(new Intent(getActivity(), MessageActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            // The project list is the only entry that opens without a login check.
            case R.id.id_management_project:
                startActivity(new Intent(getActivity(), AllHousesActivity.class));
                break;
            case R.id.id_management_customer:
                if (islogin) {
                    startActivity(new Intent(getActivity(), ClientListActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.id_management_wallet:
                if (islogin) {
                    startActivity(new Intent(getActivity(), WalletActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.id_management_collection:
                if (islogin) {
                    startActivity(new Intent(getActivity(), CollectionActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.id_management_recommend:
                if (islogin) {
                    startActivity(new Intent(getActivity(), RecommentHistoryActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.id_management_apply:
                if (islogin) {
                    startActivity(new Intent(getActivity(), MyApplyActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.id_management_appeal:
                if (islogin) {
                    startActivity(new Intent(getActivity(), AppealListActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A pull only refetches the counts; the spinner is stopped in the response callback.
        initData();

    }

    /**
     * Refetches the counts when an event tagged TAG_RECOMMEND_SUCCESS arrives; the posted string
     * itself is not used.
     */
    @Subscriber(tag = "TAG_RECOMMEND_SUCCESS")
    public void recommendSuccess(String code) {
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the counts refresh whenever the fragment returns to the
        // foreground.
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the register in onCreateView so no events are delivered to this fragment while
        // it has no view.
        EventBus.getDefault().unregister(this);
    }
}
