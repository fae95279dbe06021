/*
 * Shows a total amount that arrives over the default EventBus, and opens the withdrawal screen
 * when its button is tapped. The fragment registers with the bus when its view is created and
 * unregisters when that view is destroyed, so deliveries are handled only while the text views
 * exist.
 */
package com.mivora.activity.manage.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivora.R;

import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class MyTreasureFragment extends Fragment {

    private View view;
    private TextView totleTreasure;
    private TextView fastTixian;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_treasure, container, false);
        EventBus.getDefault().register(this);
        initView();
        return view;
    }

    private void initView() {
        totleTreasure=(TextView) view.findViewById(R.id.id_totle_treasure);
        fastTixian=(TextView) view.findViewById(R.id.id_fast_tixian);
        fastTixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(),TixianActivity.class));
            }
        });
    }
    
    /**
     * Receives posts tagged TAG_RECOMMEND_TREASURE whose payload is a string map. The "amount"
     * entry is shown as-is, with no formatting.
     */
    @Subscriber(tag = "TAG_RECOMMEND_TREASURE")
    public void data(Map<String,String> data){
    	totleTreasure.setText(data.get("amount"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
