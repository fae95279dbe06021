/*
 * Lets the user pick a city and returns it to the caller as the "city" extra with RESULT_OK.
 * onCreate registers with EventBus, builds the views, then requests the city list. The reply
 * arrives in getCityList through the "TAG_CITY_LIST" subscriber tag. getCityList turns the
 * letter-grouped JSON into sorted CitysBean rows for the ListView and gives the group keys to the
 * SideBar. Recently chosen cities, read from SharePTool, appear in a three-column grid above the
 * list. Picking from the main list also stores the city in history, while picking from the history
 * grid does not.
 */
package com.mivora.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivora.R;
import com.mivora.adapter.CitySelectAdapter;
import com.mivora.adapter.HorizontalCityAdapter;
import com.mivora.bean.CitysBean;
import com.mivora.common.ApiConfig;
import com.mivora.common.CustomToast;
import com.mivora.tools.DataUtil;
import com.mivora.tools.LogUtil;
import com.mivora.tools.PinyinCityComparator;
import com.mivora.tools.SharePTool;
import com.mivora.widget.SideBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 *  切换城市
 */

public class CitySelectActivity extends AppCompatActivity implements View.OnClickListener {

    ListView mListView;
    /**
     * Stays null until getCityList builds it, so the side-bar listener checks it before use.
     */
    CitySelectAdapter adapter;
    TextView locationCity;

    /**
     * Replaced, not appended, by each successful city-list reply, then sorted in place.
     */
    private List<CitysBean> SourceDateList = new ArrayList<>();

    private SideBar sideBar;
    private PinyinCityComparator pinyinCityComparator;

    /**
     * Letter-group keys of the reply's data object, in the JSON's key order, handed to the SideBar
     * as its letters.
     */
    private ArrayList<String> first = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_select);
        // Registration comes before initData so the subscriber is in place by the time the
        // city-list request is made.
        EventBus.getDefault().register(this);

        initView();
        initData();

    }

    private void initView() {
        findViewById(R.id.id_action_layout).setBackgroundColor(getResources().getColor(R.color.colorMain));
        ImageView back = (ImageView) findViewById(R.id.id_back);
        locationCity = (TextView) findViewById(R.id.id_location_city);
        TextView history = (TextView) findViewById(R.id.history);
        sideBar = (SideBar) findViewById(R.id.side_bar);// 右边快速定位栏
        pinyinCityComparator = new PinyinCityComparator();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // History cities are laid out in three vertical columns.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setHasFixedSize(true);
        List<String> noRepeat = SharePTool.getHistoryCity(this);
        // Both the history header and the grid are hidden until at least one city has been saved.
        if (noRepeat.size() > 0) {
            history.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            history.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }

        LogUtil.e("--------->" + noRepeat);
        HorizontalCityAdapter cityAdapter = new HorizontalCityAdapter(this, noRepeat);
        recyclerView.setAdapter(cityAdapter);

        mListView = (ListView) findViewById(R.id.id_city_list);
        back.setOnClickListener(this);

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                if (adapter != null) {
                    // getPositionForSection gives the first row of the touched letter's group, or
                    // -1 when no row has that letter, in which case the list is not moved.
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        mListView.setSelection(position);
                    }
                }

                // The letter is toasted for one second even before the list has loaded.
                CustomToast.showToast(CitySelectActivity.this, s, 1000);

            }
        });
        // A history pick returns the city directly, without saving it to history again.
        cityAdapter.setOnItemClickLitener(new HorizontalCityAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(String city, int position) {
                Intent intent = new Intent();
                intent.putExtra("city", city);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initData() {
        // The tag string is the same as getCityList's @Subscriber tag, which handles the reply.
        DataUtil.getInstance().getData(this, ApiConfig.HOUSEINFO_LIST_CITY, "TAG_CITY_LIST");
        // Shows the saved current city from SharePTool.
        locationCity.setText(SharePTool.getCity(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_back:
                finish();
                break;
        }
    }

    /**
     * Expects a reply shaped like {"code":"200","data":{key:[names]}}, and any other code leaves
     * the screen unchanged. For example, data {"b":["X","Y"]} yields two CitysBean rows named X
     * and Y, both with packet "B". A JSONException is only printed, so a malformed reply also
     * leaves the list as it was.
     */
    @Subscriber(tag = "TAG_CITY_LIST")
    public void getCityList(String response) {
        LogUtil.e("TAG_CITY_LIST" + " === > " + response);
        Gson gson = new Gson();
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("code").equals("200")) {
                JSONObject object = jsonObject.getJSONObject("data");
                //返回城市装配列表
                ArrayList<CitysBean> CityList = new ArrayList<>();
                //遍历返回的JSON转为城市列表
                Iterator iterator = object.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    first.add(key);
                    // Gson turns each key's JSON array into a list of plain city-name strings.
                    ArrayList<String> list = gson.fromJson(object.getJSONArray(key).toString(), new TypeToken<ArrayList<String>>() {
                    }.getType());
                    for (int i = 0; i < list.size(); i++) {
                        CitysBean citysBean = new CitysBean();
                        citysBean.setCityName(list.get(i));
                        // The packet is the uppercased key, so rows under "b" group as "B".
                        citysBean.setCityPacket(key.toUpperCase());
                        CityList.add(citysBean);
                    }
                }
                SourceDateList = CityList;
                /**
                 * 根据a-z进行排序返回数据
                 */
                Collections.sort(SourceDateList, pinyinCityComparator);
                //设置字母
                sideBar.setList(first);

                // The adapter is created only after sorting, so its section positions match the
                // displayed order.
                adapter = new CitySelectAdapter(this, SourceDateList);
                mListView.setAdapter(adapter);
                adapter.OnItemListener(new CitySelectAdapter.OnItemLayoutClickListener() {
                    @Override
                    public void getCitey(String city) {
                        // Only main-list picks are recorded in history before the result is
                        // returned.
                        SharePTool.saveHistoryCity(CitySelectActivity.this, city);
                        Intent intent = new Intent();
                        intent.putExtra("city", city);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops replies from reaching the activity after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
