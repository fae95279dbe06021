/*
 * Shows the home screen's list of houses, filled by paged network requests whose JSON replies come
 * back through EventBus subscriber methods tagged TAG_HOME_BANNER and TAG_HOME_HOUSES_LIST. On
 * first creation it asks for banner data, shows a loading list and starts a location client. The
 * first location fix picks a city, either through a confirmation dialog or a fixed default. It
 * stores that city via SharePTool and sends the first page request. Refresh, search, city
 * selection and scrolling to the end all go through requestData and share the page counter and
 * mLoadingLock. houseList uses those two to decide whether to replace the list, append to it or
 * roll the page back. The banner reply only fills bannerMap, which is added as a header the next
 * time a first page arrives.
 */
package com.mivora.activity.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.mivora.R;
import com.mivora.activity.common.CitySelectActivity;
import com.mivora.adapter.HousesAdapter;
import com.mivora.common.ApiConfig;
import com.mivora.common.SelectorCityDialog;
import com.mivora.common.WrapContentLinearLayoutManager;
import com.mivora.tools.DataUtil;
import com.mivora.tools.LogUtil;
import com.mivora.tools.SharePTool;
import com.mivora.widget.VerticalSwipeRefreshLayout;
import com.freedom.yefeng.yfrecyclerview.YfListAdapter;
import com.freedom.yefeng.yfrecyclerview.YfListInterface;
import com.freedom.yefeng.yfrecyclerview.YfListRecyclerView;
import com.freedom.yefeng.yfrecyclerview.YfLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class HomeFragment extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener, YfLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Inflated once and kept, so the list and its state survive the fragment's view being
     * recreated.
     */
    private View view;
    private RelativeLayout action;
    private TextView locationTxt, allHouses;
    private EditText searchInput;
    private YfListRecyclerView recyclerView;
    private VerticalSwipeRefreshLayout refreshLayout;
    private HousesAdapter adapter;
    /**
     * 1-based index of the latest list request; reset to 1 by refresh, search and city change,
     * raised by loadMore, and stepped back when a later page comes back empty or fails.
     */
    private int page = 1;
    /**
     * True while a next-page request is outstanding; stops loadMore from sending another one
     * before houseList clears it.
     */
    private boolean mLoadingLock = false;
    /**
     * Keys "img", "link" and "state" each hold one entry per banner in the server's order; empty
     * until the banner reply arrives.
     */
    private Map<String, ArrayList<String>> bannerMap = new HashMap<>();
    LocationClient mLocClient;
    /**
     * The same instance is registered in initData and unregistered after the first fix and in
     * onDestroy, so it must not be replaced.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    private SelectorCityDialog dialog;

    @Override
    public void onResume() {
        // Reapplies the main color to the action bar each time the fragment comes back to the
        // foreground.
        super.onResume();
        action.setBackgroundColor(getActivity().getResources().getColor(R.color.colorMain));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The status-bar color can only be set from Lollipop on; any failure is printed and
        // ignored so it never blocks building the view.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getActivity().getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getActivity().getResources().getColor(R.color.colorMain));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registered before setup because initData sends a request at once, and its reply is
        // delivered to the subscriber methods here.
        EventBus.getDefault().register(this);
        // Setup runs only on the first call; later calls reuse the cached view, so data, the
        // location client and listeners are not created twice.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_home, null);
            initView();
            initData();
            initEvents();
        }
        // A cached view can still be attached to its previous container; detaching it avoids
        // adding a view that already has a parent.
        ViewGroup vp = (ViewGroup) view.getParent();
        if (vp != null) {
            vp.removeView(view);
        }
        return view;
    }

    private void initView() {
        action = (RelativeLayout) view.findViewById(R.id.id_action);
        action.setBackgroundColor(getResources().getColor(R.color.colorMain));
        locationTxt = (TextView) view.findViewById(R.id.id_location_city);
        searchInput = (EditText) view.findViewById(R.id.id_search_input);
        allHouses = (TextView) view.findViewById(R.id.id_all_houses);
        recyclerView = (YfListRecyclerView) view.findViewById(R.id.id_home_recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        // Scrolling to the end of the list calls loadMore on this fragment.
        recyclerView.enableAutoLoadMore(this);
        refreshLayout = (VerticalSwipeRefreshLayout) view.findViewById(R.id.id_refresh);
        refreshLayout.setColorSchemeResources(R.color.colorMain);
    }

    private void initData() {
        // The reply arrives later in banner(); nothing here waits for it.
        DataUtil.getInstance().getData(getActivity(), ApiConfig.HOME_BANNER, "TAG_HOME_BANNER");
        ArrayList<Map<String, Object>> data = new ArrayList<>();
        adapter = new HousesAdapter(data);
        recyclerView.setAdapter(adapter);
        // The list stays in loading mode until houseList sets data or switches it to the empty
        // mode.
        adapter.changeMode(YfListAdapter.MODE_LOADING);

        //定位
        mLocClient = new LocationClient(getActivity().getApplicationContext());
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setAddrType("all");
        option.setIsNeedAddress(true);
        // The scan span is 3600 * 1000 ms, one hour, but the listener stops the client after its
        // first fix anyway.
        option.setScanSpan(3600 * 1000);
        option.setPriority(2);
        mLocClient.setLocOption(option);
        // No house request is sent here; the first page is requested from onReceiveLocation once a
        // city is known.
        mLocClient.start();
    }

    private void initEvents() {
        locationTxt.setOnClickListener(this);
        allHouses.setOnClickListener(this);
        searchInput.setOnEditorActionListener(this);
        refreshLayout.setOnRefreshListener(this);
        adapter.setOnItemClickListener(new YfListInterface.OnItemClickListener() {
            @Override
            public void onItemClick(View v, Object item) {
                // Items are the maps built by houseList, so each is expected to carry a houseCode
                // value.
                Map<String, Object> map = (Map<String, Object>) item;
                Intent intent = new Intent(getActivity(), HouseDetailActivity.class);
                intent.putExtra("houseCode", map.get("houseCode").toString());
                startActivity(intent);
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the search box reloads page 1 with empty keywords, bringing back the
                // unfiltered list.
                if (s.length() == 0) {
                    onRefresh();
                }
            }
        });
    }

    @Subscriber(tag = "TAG_HOME_BANNER")
    public void banner(String json) {
        LogUtil.d("BANNER == > " + json);
        try {
            Gson gson = new Gson();
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.getString("code").equals("200")) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                ArrayList<Map<String, Object>> arrayList = gson.fromJson(jsonArray.toString(), new TypeToken<List<Map<String, Object>>>() {
                }.getType());
                ArrayList<String> imgs = new ArrayList<>(), links = new ArrayList<>(), states = new ArrayList<>();
                for (int i = 0; i < arrayList.size(); i++) {
                    imgs.add(ApiConfig.MAGEHEADER_URL.concat(arrayList.get(i).get("imgUrl").toString()));
                    links.add(arrayList.get(i).get("link").toString());
                    states.add(arrayList.get(i).get("state").toString());
                }
                // The lists share indices, so entry i of "img", "link" and "state" all describe
                // the same banner.
                bannerMap.put("img", imgs);
                bannerMap.put("link", links);
                bannerMap.put("state", states);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_location_city:
                //选择城市
                Intent intent = new Intent(getActivity(), CitySelectActivity.class);
                // Request code 101 is matched in onActivityResult to pick up the chosen city.
                startActivityForResult(intent, 101);
                break;
            case R.id.id_all_houses:
                startActivity(new Intent(getActivity(), AllHousesActivity.class));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick counts; backing out of the city screen leaves the current city and
        // list unchanged.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            locationTxt.setText(data.getStringExtra("city"));
            page = 1;
            // The new city is passed directly because it is saved to SharePTool only after this
            // request is sent.
            requestData(page, data.getStringExtra("city"), "");
            SharePTool.saveCity(getActivity(), data.getStringExtra("city"));
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int id, KeyEvent event) {
        if (id == EditorInfo.IME_ACTION_SEARCH) {
            Log.e("onEditorAction", "搜索 " + searchInput.getText().toString());
            page = 1;
            // A search always starts over from page 1 in the stored city, with the typed text as
            // keywords.
            requestData(page, SharePTool.getCity(getActivity()), searchInput.getText().toString());
            InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
        return true;
    }

    @Override
    public void loadMore() {
        // Without the lock, repeated end-of-list callbacks would each raise page and skip pages
        // before any reply arrived.
        if (!mLoadingLock) {
            mLoadingLock = true;
            page++;
            //添加footer
            adapter.addFooter("loading");
            requestData(page, SharePTool.getCity(getActivity()), searchInput.getText().toString());
        }
    }

    @Override
    public void onRefresh() {
        // Called by the swipe gesture and when the search box is emptied; reloads page 1 with the
        // stored city and the current keywords.
        page = 1;
        requestData(page, SharePTool.getCity(getActivity()), searchInput.getText().toString());
    }

    private void requestData(int pageIndex, String city, String keywords) {
        // For example, page 2, city X and keywords "a b" give HOME_HOUSES_LIST followed by
        // "&pageIndex=2&city=X&keywords=a%20b". Every list reply comes back under the same tag, so
        // houseList tells replies apart only by the current value of page.
        String reqUrl = ApiConfig.HOME_HOUSES_LIST.concat("&pageIndex=").concat(String.valueOf(pageIndex)).concat("&city=").concat(city).concat("&keywords=").concat(Uri.encode(keywords));
        DataUtil.getInstance().getData(getActivity(), reqUrl, "TAG_HOME_HOUSES_LIST");
    }

    @Subscriber(tag = "TAG_HOME_HOUSES_LIST")
    public void houseList(String result) {
        LogUtil.d("TAG_HOME_HOUSES_LIST --> " + result);
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        try {
            Gson gson = new Gson();
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getString("code").equals("200")) {
                JSONObject data = jsonObject.getJSONObject("data");
                if (data.has("page")) {
                    JSONArray jsonArray = data.getJSONArray("page");
                    ArrayList<Map<String, Object>> arrayList = gson.fromJson(jsonArray.toString(), new TypeToken<List<Map<String, Object>>>() {
                    }.getType());
                    // Gson reads numbers in untyped maps as doubles, so averagePrice and isSale
                    // are re-read from the JSON as ints, e.g. 12000 rather than 12000.0.
                    for (int i = 0, j = jsonArray.length(); i < j; i++) {
                        arrayList.get(i).put("averagePrice", ((JSONObject) jsonArray.get(i)).getInt("averagePrice"));
                        arrayList.get(i).put("isSale", ((JSONObject) jsonArray.get(i)).getInt("isSale"));
                    }
                    // setData replaces everything, so the banner header is added again after it on
                    // each first page.
                    if (page == 1) {
                        adapter.setData(arrayList);
                        if (!bannerMap.isEmpty()) {
                            adapter.addHeader(bannerMap);
                        }
                    } else {
                        if (arrayList.size() > 0) {
                            adapter.addData(arrayList);
                        } else {
                            // An empty next page means there is no more data; stepping page back
                            // lets the next scroll ask for the same page again.
                            page--;
                        }
                        mLoadingLock = false;
                        adapter.removeAllFooters();
                    }
                } else {
                    if (page == 1) {
                        adapter.changeMode(YfListAdapter.MODE_EMPTY);
                    }
                }
            } else if (jsonObject.getString("code").equals("501")) {
                adapter.changeMode(YfListAdapter.MODE_EMPTY);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The lock is still held here only when a next-page reply skipped the append branch:
        // another code, no "page" key or a parse error. The page is rolled back so the next scroll
        // retries it. If page was meanwhile reset to 1, only the lock and the footer are cleared.
        if (mLoadingLock) {//下一页没有到: 解锁, 页码退回
            if (page > 1) page--;
            mLoadingLock = false;
            adapter.removeAllFooters();
        }
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(final BDLocation location) {
            // A known city other than the fixed default asks the user through a dialog whether to
            // use it; a missing city or the default city takes the default at once.
            if (location.getCity() != null && !location.getCity().equals("天津市")) {
                dialog = new SelectorCityDialog(getActivity(), location.getCity());
                dialog.show();
                dialog.setConfirmListener(new SelectorCityDialog.OnConfirmListener() {
                    @Override
                    public void confirm() {
                        locationTxt.setText(location.getCity());
                        // Confirming stores the real coordinates, city and district and loads the
                        // list for that city.
                        SharePTool.saveLocation(getActivity(), location.getLongitude(), location.getLatitude(), location.getCity(), location.getDistrict());
                        requestData(page, location.getCity(), "");
                    }

                    @Override
                    public void cancel() {
                        // Cancelling stores the same fixed default coordinates and city, with no
                        // district, as the else branch.
                        SharePTool.saveLocation(getActivity(), 117.192294, 39.092751, "天津市", "");
                        requestData(page, "天津市", "");
                    }
                });
            } else {
                //默认选中
                SharePTool.saveLocation(getActivity(), 117.192294, 39.092751, "天津市", "");
                requestData(page, "天津市", "");
            }
            // Only the first fix is used: the listener is removed and the client stopped, so the
            // dialog never appears again; its callbacks still run later when the user answers.
            if (null != mLocClient) {
                mLocClient.unRegisterLocationListener(myListener);
                mLocClient.stop();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops the client again in case no fix arrived before destruction; unregistering from
        // EventBus keeps later replies from reaching this fragment.
        if (null != mLocClient) {
            mLocClient.unRegisterLocationListener(myListener);
            mLocClient.stop();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
