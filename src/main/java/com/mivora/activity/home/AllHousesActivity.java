/*
 * Shows a paged, filterable list of houses with a four-tab drop-down filter bar, a search box,
 * pull-to-refresh and automatic load-more. The filter state is held in string fields (county,
 * areaName, houseTag, averagePrice, orderBy, keywords) together with a page counter. Each user
 * action updates those fields, resets or advances the page, and calls requestData, which builds
 * the query URL and hands it to DataUtil. Replies reach the EventBus subscriber method whose tag
 * matches the tag given to DataUtil: TAG_HOUSE_LIST feeds the house list and TAG_LIST_TAG fills
 * the filter menus.
 */
package com.mivora.activity.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ddm.library.DropDownMenu;
import com.mivora.R;
import com.mivora.adapter.FilterSellPointAdapter;
import com.mivora.adapter.HousesAdapter;
import com.mivora.adapter.ListMapDropDownAdapter;
import com.mivora.adapter.RegionSelect1Adapter;
import com.mivora.adapter.RegionSelect2Adapter;
import com.mivora.bean.HouseTag;
import com.mivora.common.ApiConfig;
import com.mivora.common.WrapContentLinearLayoutManager;
import com.mivora.tools.DataUtil;
import com.mivora.tools.LogUtil;
import com.mivora.tools.SharePTool;
import com.mivora.tools.StringUtil;
import com.freedom.yefeng.yfrecyclerview.YfListAdapter;
import com.freedom.yefeng.yfrecyclerview.YfListInterface;
import com.freedom.yefeng.yfrecyclerview.YfListRecyclerView;
import com.freedom.yefeng.yfrecyclerview.YfLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 所有租房
 */

public class AllHousesActivity extends AppCompatActivity implements View.OnClickListener, TextView.OnEditorActionListener, SwipeRefreshLayout.OnRefreshListener, YfLoadMoreListener {

    /**
     * One-based page index sent as pageIndex. Every filter, search and refresh action resets it to
     * 1, only loadMore increments it, and list steps it back when a later page comes back empty.
     */
    private int page = 1;
    private YfListRecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private HousesAdapter housesAdapter;
    private EditText searchInput;
    private RelativeLayout action;

    private DropDownMenu dropDown;
    private YfListRecyclerView recycleOne;
    private YfListRecyclerView recycleTwo;
    /**
     * County entries from the TAG_LIST_TAG reply. Each map carries countyName and an areaList
     * value, which the county listener parses into area2Data.
     */
    private ArrayList<Map<String, Object>> areaPopList = new ArrayList<>();
    /**
     * Holds tag names only. The same list object is given to FilterSellPointAdapter, so getList
     * clears and refills it in place instead of replacing it.
     */
    private ArrayList<String> houseTagPopList = new ArrayList<>();
    private ArrayList<Map<String, Object>> area2Data = new ArrayList<>();
    /**
     * Maps with name and value keys from averagePriceList. The price click handler shows the
     * header text instead of the name for position 0.
     */
    private ArrayList<Map<String, Object>> priceTagPopList = new ArrayList<>();
    private ArrayList<Map<String, Object>> sortTagPopList = new ArrayList<>();
    private ArrayList<Map<String, Object>> dataList = new ArrayList<>();
    private ListView priceView;
    private ListView sortView;
    /**
     * Blocks loadMore while a page request is outstanding. It is set when loadMore fires, when an
     * area is picked and at the start of list, and it is cleared only when list parses a page
     * array.
     */
    private boolean mLoadingLock = false;
    private RegionSelect1Adapter countyMenuAdapter;
    private RegionSelect2Adapter areaMenuAdapter;
    private FilterSellPointAdapter sellMenuAdapter;
    private ListMapDropDownAdapter priceMenuAdapter, sortMenuAdapter;
    /**
     * The filter values below are concatenated verbatim into the request URL, so an empty string
     * sends the parameter with no value. Only keywords is URI-encoded.
     */
    private String city = "";
    private String county = "";
    private String houseTag = "";
    private String keywords = "";
    private String orderBy = "0";
    /**
     * Holds either the value of a price menu entry or "min,max" from the custom range footer.
     */
    private String averagePrice = "";
    private String minPrice = "";
    private String maxPrice = "";
    private String areaName = "";
    private YfListRecyclerView sellRecycler;
    /**
     * Tab titles. Their order must match the order in which popup views are added to popupViews;
     * indexes 2 and 3 are reused as the reset text for the price and sort tabs.
     */
    private String[] headers = {"区域", "卖点", "均价", "排序"};
    private List<View> popupViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_houses);
        // Registration comes before initData so the subscriber methods are on the bus when the
        // first two requests go out.
        EventBus.getDefault().register(this);
        initView();
        initData();
    }

    /**
     * Builds the four popup views in header order, hands them to DropDownMenu, and wires up the
     * main list, refresh and load-more. It must run before initData, which uses recyclerView and
     * expects the menu adapters created here to exist when getList arrives.
     */
    private void initView() {
        findViewById(R.id.id_action_layout).setBackgroundColor(getResources().getColor(R.color.colorMain));
        ImageView back = (ImageView) findViewById(R.id.id_back);
        ImageView map = (ImageView) findViewById(R.id.id_map);

        dropDown = (DropDownMenu) findViewById(R.id.dropDownMenu);
        //pop=========================区域PopWindow==========================
        View areaView = getLayoutInflater().inflate(R.layout.item_area_layout, null);
        recycleOne = (YfListRecyclerView) areaView.findViewById(R.id.one_recycler_view);
        recycleOne.setLayoutManager(new WrapContentLinearLayoutManager(this));
        recycleTwo = (YfListRecyclerView) areaView.findViewById(R.id.two_recycle_view);
        recycleTwo.setLayoutManager(new WrapContentLinearLayoutManager(this));
        // Both region adapters start empty and are filled only when the TAG_LIST_TAG reply
        // arrives.
        countyMenuAdapter = new RegionSelect1Adapter(this, new ArrayList<Map<String, Object>>());
        areaMenuAdapter = new RegionSelect2Adapter(this, new ArrayList<>());
        recycleOne.setAdapter(countyMenuAdapter);
        recycleTwo.setAdapter(areaMenuAdapter);
        //one  Item Selected
        countyMenuAdapter.setOnItemSelectedListener(new RegionSelect1Adapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(Map<String, Object> item) {
                System.out.println("onItemSelected >>    " + item.entrySet());
                area2Data.clear();
                // A county named "区域" acts as the clear entry: it drops both county and areaName,
                // restores the tab title, empties the second column, refetches page 1 and closes
                // the menu. Any other county only fills the second column and sends no request.
                if (StringUtil.valueOf(item.get("countyName")).equals("区域")) {
                    county = "";
                    areaName = "";
                    dropDown.setTabText("区域");
                    areaMenuAdapter.changeMode(YfListAdapter.MODE_EMPTY);
                    page = 1;
                    requestData();
                    dropDown.closeMenu();
                } else {
                    Gson gson = new Gson();
                    // areaList is read back as a string and parsed into area2Data. The second
                    // column is refreshed only when the list is non-empty, so a county with no
                    // areas leaves the previous column content in place.
                    area2Data = gson.fromJson(StringUtil.valueOf(item.get("areaList")), new TypeToken<List<Map<String, Object>>>() {
                    }.getType());
                    if (area2Data.size() > 0) {
                        areaMenuAdapter.cur_position = -1;
                        areaMenuAdapter.setData(area2Data);
                        areaMenuAdapter.SelectorCounty(StringUtil.valueOf(item.get("countyName")));
                    }
                }
            }
        });
        //one Item Remove
        countyMenuAdapter.setOnItemRemoveListener(new RegionSelect1Adapter.OnItemRemoveListener() {
            @Override
            public void onItemRemove(Map<String, Object> item) {
                System.out.println("onItemRemove >>    " + item.entrySet());
            }
        });
        //two  Item Selected
        areaMenuAdapter.setOnItemSelectedListener(new RegionSelect2Adapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(String item, String mCounty) {
                // After this branch, at most one of county and areaName is non-empty. Picking "全部"
                // under county X gives county=X, areaName="" and tab text X; picking a named area
                // gives areaName=that area and county="".
                if (item.equals("全部")) {
                    county = mCounty;
                    areaName = "";
                    dropDown.setTabText(mCounty);
                } else {
                    areaName = item;
                    county = "";
                    dropDown.setTabText(item);
                }
                dropDown.closeMenu();
                page = 1;
                // Locks load-more before the fresh page-1 request, so a scroll cannot queue page 2
                // against the old filter.
                mLoadingLock = true;
                requestData();
            }
        });
        //two  Item remove
        areaMenuAdapter.setOnItemRemoveListener(new RegionSelect2Adapter.OnItemRemoveListener() {
            @Override
            public void onItemRemove(String item) {
            }
        });

        //pop=========================卖点PopWindow=========================
        View sellingView = getLayoutInflater().inflate(R.layout.filter_more_layout, null);
        // The adapter receives houseTagPopList itself, which is why getList refills that list in
        // place.
        sellMenuAdapter = new FilterSellPointAdapter(houseTagPopList);
        sellRecycler = (YfListRecyclerView) sellingView.findViewById(R.id.id_filter_more_list);
        sellRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        sellRecycler.setAdapter(sellMenuAdapter);
        TextView confirmBtn = (TextView) sellingView.findViewById(R.id.id_confirm);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = "";
                // Each selected tag is prefixed with a comma and then the first comma is removed.
                // For example, tags A and B give ",A,B" and then "A,B"; with no selection the
                // filter becomes "", which clears it.
                for (String houseTag : sellMenuAdapter.selectedTags) {
                    s = s.concat(",").concat(houseTag);
                }
                houseTag = s.replaceFirst(",", "");
                dropDown.closeMenu();
                page = 1;
                requestData();
            }
        });


        //pop=========================均价PopWindow=========================
        //------Price Menu
        View priceAreaFooter = getLayoutInflater().inflate(R.layout.rent_price_area_footer, null);
        priceView = new ListView(this);
        priceView.setDivider(getResources().getDrawable(R.drawable.shape_h_line));
        // The footer is added as not selectable, so its clicks never reach the item listener and
        // item positions index priceTagPopList directly.
        priceView.addFooterView(priceAreaFooter, null, false); //添加脚部项
        final EditText leftPrice = (EditText) priceAreaFooter.findViewById(R.id.et_left);
        final EditText rightPrice = (EditText) priceAreaFooter.findViewById(R.id.et_right);
        TextView confirm = (TextView) priceAreaFooter.findViewById(R.id.bt_confirm);
        priceView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                priceMenuAdapter.setCheckItem(position);
                // Position 0 resets the tab title to "均价", but averagePrice still takes the value
                // of entry 0.
                dropDown.setTabText(position == 0 ? headers[2] : StringUtil.valueOf(priceTagPopList.get(position).get("name")));
                dropDown.closeMenu();
                averagePrice = StringUtil.valueOf(priceTagPopList.get(position).get("value"));
                LogUtil.e("--------->" + averagePrice);
                page = 1;
                requestData();
            }
        });
        //确定
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: empty minimum, empty maximum, then maximum below minimum.
                // Equal values are accepted. For example, 100 and 300 give averagePrice "100,300"
                // and tab text "100-300".
                if (TextUtils.isEmpty(leftPrice.getText().toString())) {
                    Toast.makeText(AllHousesActivity.this, "请输入最低价格", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(rightPrice.getText().toString())) {
                    Toast.makeText(AllHousesActivity.this, "请输入最高价格", Toast.LENGTH_SHORT).show();
                } else if (Integer.parseInt(rightPrice.getText().toString()) < Integer.parseInt(leftPrice.getText().toString())) {
                    Toast.makeText(AllHousesActivity.this, "最高价格必须大于最低价格", Toast.LENGTH_SHORT).show();
                } else {
                    // minPrice and maxPrice are stored, but requestData sends only the combined
                    // averagePrice.
                    maxPrice = rightPrice.getText().toString();
                    minPrice = leftPrice.getText().toString();
                    averagePrice = minPrice + "," + maxPrice;
                    dropDown.setTabText(minPrice + "-" + maxPrice);
                    dropDown.closeMenu();
                    page = 1;
                    requestData();
                }
            }
        });

        //pop=========================排序PopWindow=========================
        sortView = new ListView(this);
        sortView.setDivider(getResources().getDrawable(R.drawable.shape_h_line));
        sortView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sortMenuAdapter.setCheckItem(position);
                orderBy = StringUtil.valueOf(sortTagPopList.get(position).get("value"));
                dropDown.setTabText(StringUtil.valueOf(sortTagPopList.get(position).get("name")));
                // This call overwrites the text set on the line above, so position 0 shows the
                // header "排序" and other positions show the entry name.
                dropDown.setTabText(position == 0 ? headers[3] : StringUtil.valueOf(sortTagPopList.get(position).get("name")));
                dropDown.closeMenu();
                page = 1;
                requestData();
            }
        });
        // This order must match headers, because DropDownMenu pairs each tab with the view at the
        // same index.
        popupViews.add(areaView);
        popupViews.add(sellingView);
        popupViews.add(priceView);
        popupViews.add(sortView);

        TextView contentView = new TextView(this);
        // The content view has zero height; the house list itself is the recyclerView taken from
        // the activity layout below.
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        contentView.setGravity(Gravity.CENTER);
        dropDown.setDropDownMenu(Arrays.asList(headers), popupViews, contentView);

        searchInput = (EditText) findViewById(R.id.id_search_input);
        action = (RelativeLayout) findViewById(R.id.id_action_layout);
        action.setBackgroundColor(getResources().getColor(R.color.colorMain));
        recyclerView = (YfListRecyclerView) findViewById(R.id.id_home_recyclerview);
        recyclerView.setHasFixedSize(true);          //性能优化
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.id_refresh);
        refreshLayout.setColorSchemeResources(R.color.colorMain);
        back.setOnClickListener(this);
        map.setOnClickListener(this);
        searchInput.setOnEditorActionListener(this);
        refreshLayout.setOnRefreshListener(this);
        // Lets the list call loadMore when it is scrolled near its end.
        recyclerView.enableAutoLoadMore(this);
    }

    private void initData() {
        // The city is read first because both requests below put it in their URLs.
        city = SharePTool.getCity(this);
        requestData();
        getListData();
        housesAdapter = new HousesAdapter(dataList);
        recyclerView.setAdapter(housesAdapter);
        // The list shows its loading state until the first TAG_HOUSE_LIST reply switches it to
        // data or empty mode.
        housesAdapter.changeMode(YfListAdapter.MODE_LOADING);
        housesAdapter.setOnItemClickListener(new YfListInterface.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item) {
                // Items are the maps built in list; only houseCode is passed on to the detail
                // screen.
                Map<String, Object> house = (Map<String, Object>) item;
                Intent intent = new Intent(AllHousesActivity.this, HouseDetailActivity.class);
                intent.putExtra("houseCode", StringUtil.valueOf(house.get("houseCode")));
                startActivity(intent);
            }
        });
    }

    private void requestData() {
        // Every parameter starts with "&", so ApiConfig.HOUSES_LIST must already contain a query
        // string. For example, page 2 with only keywords "abc" set gives
        // "...&pageIndex=2&city=<city>&county=&...&keywords=abc&averagePriceStr=&areaName=&orderBy=0".
        String url = ApiConfig.HOUSES_LIST.concat("&pageIndex=").concat(String.valueOf(page)).concat("&city=").concat(city).concat("&county=")
                .concat(county).concat("&latitude=").concat(SharePTool.getLatitude(this) + "").concat("&longitude=").concat(SharePTool.getLongitude(this) + "")
                .concat("&houseTag=").concat(houseTag).concat("&keywords=").concat(Uri.encode(keywords)).concat("&averagePriceStr=").concat(averagePrice)
                .concat("&areaName=").concat(areaName).concat("&orderBy=").concat(orderBy);

        // The reply is delivered to list through the TAG_HOUSE_LIST subscriber.
        DataUtil.getInstance().getData(this, url, "TAG_HOUSE_LIST");
    }

    private void getListData() {
        // Unlike the house-list URL, this one opens its own query string with "?".
        String url = ApiConfig.HOUSEINFO_SEARCH_TAG.concat("?city=").concat(city);
        DataUtil.getInstance().getData(this, url, "TAG_LIST_TAG");
    }

    /**
     * Each of the four keys is optional, and a missing key leaves that menu unchanged. The price
     * and sort menus get new adapters on every reply, while the selling-point adapter keeps its
     * list. A JSONException is only printed, leaving the menus as they were.
     */
    @Subscriber(tag = "TAG_LIST_TAG")
    public void getList(String result) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        try {
            Gson g = new Gson();
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getString("code").equals("200")) {
                JSONObject data = jsonObject.getJSONObject("data");
                LogUtil.e("------data-------->" + data.toString());
                if (data.has("countryList")) {
                    // The clear only empties the old list; Gson then replaces the field with a new
                    // list, which is passed to the adapter.
                    areaPopList.clear();
                    JSONArray countyTag = data.getJSONArray("countryList");
                    areaPopList = g.fromJson(countyTag.toString(), new TypeToken<ArrayList<Map<String, Object>>>() {
                    }.getType());
                    countyMenuAdapter.setData(areaPopList);
                }
                if (data.has("houseTagList")) {
                    // Cleared in place rather than reassigned, because sellMenuAdapter was built
                    // around this same list.
                    houseTagPopList.clear();
                    List<HouseTag> houseTagList = new ArrayList<>();
                    JSONArray houseTag = data.getJSONArray("houseTagList");
                    LogUtil.d(houseTag.toString());
                    houseTagList = g.fromJson(houseTag.toString(), new TypeToken<List<HouseTag>>() {
                    }.getType());
                    for (HouseTag h : houseTagList) {
                        houseTagPopList.add(h.getName());
                    }
                    sellMenuAdapter.setData(houseTagPopList);
                    sellMenuAdapter.notifyDataSetChanged();
                }

                if (data.has("averagePriceList")) {
                    priceTagPopList.clear();
                    JSONArray priceTag = data.getJSONArray("averagePriceList");
                    priceTagPopList = g.fromJson(priceTag.toString(), new TypeToken<ArrayList<Map<String, Object>>>() {
                    }.getType());
                    // A new adapter is created each time, so any checked price entry is dropped
                    // when menus reload.
                    priceMenuAdapter = new ListMapDropDownAdapter(this, priceTagPopList);
                    priceView.setAdapter(priceMenuAdapter);

                }
                if (data.has("orderTagList")) {
                    JSONArray orderTag = data.getJSONArray("orderTagList");
                    sortTagPopList = g.fromJson(orderTag.toString(), new TypeToken<ArrayList<Map<String, Object>>>() {
                    }.getType());
                    sortMenuAdapter = new ListMapDropDownAdapter(this, sortTagPopList);
                    sortView.setAdapter(sortMenuAdapter);
                }

            } else {
                // A non-200 tag reply also puts the house list into its empty state.
                housesAdapter.changeMode(YfListAdapter.MODE_EMPTY);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Subscriber(tag = "TAG_HOUSE_LIST")
    public void list(String result) {
        // Locked immediately, so a scroll during parsing cannot start another page. Only a
        // successfully parsed page array unlocks it again.
        mLoadingLock = true;
        LogUtil.e("TAG_HOUSE_LIST ===>  " + result);
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        try {
            Gson g = new Gson();
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getString("code").equals("200")) {
                JSONObject data = jsonObject.getJSONObject("data");
                if (data.has("page")) {
                    JSONArray pageArr = data.getJSONArray("page");
                    ArrayList<Map<String, Object>> infoList = g.fromJson(pageArr.toString(), new TypeToken<List<Map<String, Object>>>() {
                    }.getType());
                    // Gson reads numbers inside Map<String, Object> as Double. These two fields
                    // are overwritten with ints from org.json, so 3500 stays 3500 rather than
                    // 3500.0. getInt throws if a field is missing, which ends in the catch below.
                    int j = pageArr.length();
                    for (int i = 0; i < j; i++) {
                        infoList.get(i).put("averagePrice", ((JSONObject) pageArr.get(i)).getInt("averagePrice"));
                        infoList.get(i).put("isSale", ((JSONObject) pageArr.get(i)).getInt("isSale"));
                    }
                    LogUtil.e("-------->>" + infoList.toString());
                    // Page 1 replaces the list. A later page is appended, or, if empty, page is
                    // decremented so the next loadMore asks for the same page again. In both cases
                    // the loading footer added by loadMore is removed.
                    if (page == 1) {
                        housesAdapter.setData(infoList);
                    } else {
                        if (infoList.size() > 0) {
                            housesAdapter.addData(infoList);
                        } else {
                            page--;
                        }
                        if (housesAdapter.mFooters.size() > 0) {
                            housesAdapter.removeAllFooters();
                        }
                    }
                    mLoadingLock = false;
                } else {
                    // A reply without a page array, or with a non-200 code, shows the empty state
                    // and leaves mLoadingLock set.
                    housesAdapter.changeMode(YfListAdapter.MODE_EMPTY);
                }
            } else {
                housesAdapter.changeMode(YfListAdapter.MODE_EMPTY);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_back:
                finish();
                break;
            case R.id.id_map:
                startActivity(new Intent(this, MapAreaActivity.class));
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Only the keyboard search action starts a query, yet true is returned for every action,
        // so all editor actions are consumed here.
        if (i == EditorInfo.IME_ACTION_SEARCH) {
            Log.e("onEditorAction", "搜索 " + searchInput.getText().toString());
            page = 1;
            keywords = searchInput.getText().toString();
            requestData();
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        // A pull refetches page 1 with the current filters. The spinner is stopped by whichever
        // subscriber method replies first.
        page = 1;
        requestData();
    }

    @Override
    public void loadMore() {
        // More is requested only when the item count is a multiple of 10, which assumes full pages
        // of ten. For example, 20 items lead to a request for page 3, while 17 items mean the last
        // page was partial and nothing is sent. An empty list (0 items) also passes this check.
        if (housesAdapter.getData().size() % 10 == 0 && !mLoadingLock) {
            mLoadingLock = true;
            page++;
            housesAdapter.addFooter("loading");
            requestData();
        }
    }
}
