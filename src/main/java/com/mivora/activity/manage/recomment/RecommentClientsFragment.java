/*
 * Shows day, month and year recommendation counts received over EventBus, along with one action
 * button. The button's label depends on whether a cookie is stored: with no cookie it opens
 * LoginActivity, and otherwise it opens RecommendClientsActivity. The click handler decides by
 * reading the label text, so each place that can change login state recomputes the label: view
 * setup, both count subscribers, the login result and onResume.
 */
package com.mivora.activity.manage.recomment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivora.R;
import com.mivora.activity.common.LoginActivity;
import com.mivora.tools.SharePTool;

import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class RecommentClientsFragment extends Fragment {
    private View view;
    private TextView todayCount, monthCount, yearCount;
    private TextView fastRecomment;
    /**
     * Kept from onAttach and used as the Context for reading the stored cookie.
     */
    private Activity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recomment_clients, container, false);
        // Registered whenever the view is created and unregistered in onDestroyView, so the count
        // subscribers only touch views that exist.
        EventBus.getDefault().register(this);
        initView();
        return view;
    }

    private void initView() {
        todayCount = (TextView) view.findViewById(R.id.id_today);
        monthCount = (TextView) view.findViewById(R.id.id_month);
        yearCount = (TextView) view.findViewById(R.id.id_year);
        fastRecomment = (TextView) view.findViewById(R.id.id_fast_recomment);

        // An empty stored cookie is treated as logged out.
        if (SharePTool.getCookie(mActivity).equals("")) {
            fastRecomment.setText("登录");
        } else {
            fastRecomment.setText("快速推荐");
        }

        fastRecomment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Branches on the visible label, not on the cookie, so the label must be
                // recomputed whenever login state may have changed.
                if (fastRecomment.getText().toString().equals("登录")) {
                    startActivityForResult(new Intent(RecommentClientsFragment.this.getActivity(), LoginActivity.class), 101);
                } else {
                    startActivity(new Intent(RecommentClientsFragment.this.getActivity(), RecommendClientsActivity.class));
                }
            }
        });
    }

    /**
     * 推荐宝 数据
     */
    @Subscriber(tag = "TAG_RECOMMEND_TREASURE")
    public void data(Map<String, String> map) {
        // The counts are shown as sent under the keys dayCount, monthCount and yearCount.
        todayCount.setText(map.get("dayCount"));
        monthCount.setText(map.get("monthCount"));
        yearCount.setText(map.get("yearCount"));

        if (SharePTool.getCookie(mActivity).equals("")) {
            fastRecomment.setText("登录");
        } else {
            fastRecomment.setText("快速推荐");
        }
    }

    @Subscriber(tag = "TAG_RECOMMEND_TREASURE_FAILL")
    public void fail(String s) {
        // When loading the counts fails, all three fields show 0 instead of keeping old values.
        todayCount.setText("0");
        monthCount.setText("0");
        yearCount.setText("0");

        if (SharePTool.getCookie(mActivity).equals("")) {
            fastRecomment.setText("登录");
        } else {
            fastRecomment.setText("快速推荐");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any successful result, including request 101 from the login screen, recomputes the label
        // from the cookie.
        if (resultCode == Activity.RESULT_OK) {
            if (SharePTool.getCookie(mActivity).equals("")) {
                fastRecomment.setText("登录");
            } else {
                fastRecomment.setText("快速推荐");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the views and recomputes the label each time the fragment resumes, so the label
        // also reflects a login or logout done in another screen.
        initView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
