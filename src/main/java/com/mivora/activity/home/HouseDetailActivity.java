/*
 * Shows the detail page for one property listing, picked by the houseCode extra. onCreate
 * registers with the event bus, binds the views and sends a detail request. The JSON reply comes
 * back to detail() by tag, and detail() fills the header, price, commission, tags, image carousel,
 * the collapsible selling-point and rule lists, the house-type strip and the nearby list. onClick
 * sends the user to sub-screens and also handles sharing, collecting and phoning. Coordinates,
 * city, sales text, phone number and recommend status are stored while the reply is parsed and
 * read later by the click handlers. The scroll offset is shared by the scroll listener and
 * onResume, and the bus registration made in onCreate is released in onDestroy.
 */
package com.mivora.activity.home;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.mivora.R;
import com.mivora.activity.common.LoginActivity;
import com.mivora.activity.common.ViewPagerActivity;
import com.mivora.activity.manage.recomment.RecommendClientsActivity;
import com.mivora.adapter.HorizontalHouseTypeAdapter;
import com.mivora.adapter.HousesAdapter;
import com.mivora.adapter.ListViewDownAdapter;
import com.mivora.adapter.RuleListAdapter;
import com.mivora.common.ApiConfig;
import com.mivora.common.CustomToast;
import com.mivora.common.LeftAndRightTagDecoration;
import com.mivora.common.ProgressDialog;
import com.mivora.common.ShareDialog;
import com.mivora.common.WrapContentLinearLayoutManager;
import com.mivora.tools.DataUtil;
import com.mivora.tools.LogUtil;
import com.mivora.tools.PictureUtil;
import com.mivora.tools.SerializableObject;
import com.mivora.tools.SharePTool;
import com.mivora.tools.StringUtil;
import com.mivora.widget.FlashView;
import com.mivora.widget.ObservableScrollView;
import com.mivora.widget.ScrollViewListener;
import com.mivora.widget.TagCloudView;
import com.freedom.yefeng.yfrecyclerview.FullyLinearLayoutManager;
import com.freedom.yefeng.yfrecyclerview.YfListInterface;
import com.freedom.yefeng.yfrecyclerview.YfListRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import pub.devrel.easypermissions.EasyPermission;

/**
 * Acts as its own click listener for every tappable row, and as the permission callback for the
 * phone-call request.
 */
public class HouseDetailActivity extends AppCompatActivity implements View.OnClickListener, EasyPermission.PermissionCallback {

    private YfListRecyclerView recyclerView;
    private RecyclerView ruleListView;
    private YfListRecyclerView houseSellPoint;
    private ObservableScrollView scrollView;
    private RelativeLayout actionLayout;
    private LinearLayout collectlayout, promotionRecommendLayout;
    private ImageView back_shadow, share_shadow;
    /**
     * Last vertical scroll offset in pixels, saved by the scroll listener so onResume can restore
     * the action bar fade.
     */
    private int scollPosition;
    private String houseCode;
    private TextView title, imgIndex, promotion, addtion, houseName, housePrice, commission, houseRewards, houseLocation, noLogin, principal;
    private TagCloudView houseTag;
    private LinearLayout houseTypeLayout, sellLayout, recommendRule;
    private FlashView flashView;
    private RelativeLayout promotionlayout, recommendlayout;
    private View promotionRecommendLine;
    private YfListRecyclerView houseTypeRecycler;
    private HorizontalHouseTypeAdapter houseTypeAdapter;
    /**
     * Filled from the detail reply and posted sticky to HouseInfoActivity when the info row is
     * tapped.
     */
    private ArrayList<Map<String, Object>> detailList;
    /**
     * Starts empty, so a tap before the reply arrives passes an empty list; detail() replaces it
     * with the parsed building list.
     */
    private ArrayList<Map<String, Object>> addtionList = new ArrayList<>();
    private HousesAdapter housesAdapter;
    private ImageView collectIcon;
    /**
     * Chooses which collect request the collect button sends; set from the detail reply and
     * flipped only by a successful add or remove callback.
     */
    private boolean isCollect = false;
    private RuleListAdapter ruleListAdapter;
    private ListViewDownAdapter downAdapter;
    private String houseTitle;
    /**
     * Used only when a list has exactly one item, where expanded and collapsed show the same data
     * and only the footer label changes.
     */
    private boolean isRuleShow, isSellShow;
    /**
     * Coordinates kept as strings and parsed to double only when the distance is computed; an
     * empty value skips the distance.
     */
    private String lat, lng, address, county, city;
    /**
     * Status from isRecommend; values 1 to 3 block the recommend-clients action, and any other
     * value, including the default 0, lets it proceed.
     */
    private int recommend;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_detail);
        // Registered before the request is sent, so the tagged reply can reach detail(); onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        // initData sends no request when this extra is null or empty.
        houseCode = getIntent().getStringExtra("houseCode");
        initView();
        initData();
    }

    private void initView() {
        // Shown for the load and dismissed at the end of detail(), after success, a server error
        // or a caught JSON error.
        progressDialog = new ProgressDialog(this, "加载中...");
        progressDialog.show();
        findViewById(R.id.id_bottom_layout).setBackgroundColor(getResources().getColor(R.color.colorMain));
        back_shadow = (ImageView) findViewById(R.id.back_shadow);
        share_shadow = (ImageView) findViewById(R.id.share_shadow);
        scrollView = (ObservableScrollView) findViewById(R.id.id_scrollview);
        actionLayout = (RelativeLayout) findViewById(R.id.id_action_layout);
        // Background alpha 0 makes the bar fully transparent at the top of the page; scrolling
        // raises it toward 255.
        actionLayout.getBackground().setAlpha(0);
        scrollView.smoothScrollTo(0, 0);
        ImageView back = (ImageView) findViewById(R.id.id_back);
        ImageView share = (ImageView) findViewById(R.id.id_share);
        ImageView phoneBtn = (ImageView) findViewById(R.id.id_phone);
        title = (TextView) findViewById(R.id.id_action_title);
        title.setAlpha(0);
        imgIndex = (TextView) findViewById(R.id.id_img_index);
        flashView = (FlashView) findViewById(R.id.id_house_album);
        // The carousel runs without dots or auto-play; imgIndex shows the position as text
        // instead.
        flashView.setPointsIsVisible(false);
        flashView.stopAutoPlay();
        promotion = (TextView) findViewById(R.id.id_promotion);
        addtion = (TextView) findViewById(R.id.id_recommend);
        houseName = (TextView) findViewById(R.id.id_house_name);
        principal = (TextView) findViewById(R.id.name);
        housePrice = (TextView) findViewById(R.id.id_house_price);
        commission = (TextView) findViewById(R.id.id_commission);
        houseTag = (TagCloudView) findViewById(R.id.id_house_tag);
        sellLayout = (LinearLayout) findViewById(R.id.sell_layout);
        houseRewards = (TextView) findViewById(R.id.id_house_rewards);
        houseLocation = (TextView) findViewById(R.id.id_house_location);
        RelativeLayout houseInfo = (RelativeLayout) findViewById(R.id.house_info_layout);
        RelativeLayout houseLocationlayout = (RelativeLayout) findViewById(R.id.location_layout);
        promotionlayout = (RelativeLayout) findViewById(R.id.promotion_layout);
        recommendlayout = (RelativeLayout) findViewById(R.id.recommend_layout);
        recommendRule = (LinearLayout) findViewById(R.id.id_recommend_rule);
        noLogin = (TextView) findViewById(R.id.no_login);
        collectlayout = (LinearLayout) findViewById(R.id.id_collect_layout);
        collectIcon = (ImageView) findViewById(R.id.id_collect_icon);
        TextView recommendClients = (TextView) findViewById(R.id.id_recommend_clients);
        RelativeLayout nearby = (RelativeLayout) findViewById(R.id.id_nearby_house);

        ruleListView = (RecyclerView) findViewById(R.id.sell_list_view);
        // A fixed size, a full-height layout manager and nested scrolling turned off let the outer
        // scroll view do all the scrolling for this list.
        ruleListView.setHasFixedSize(true);
        ruleListView.setLayoutManager(new FullyLinearLayoutManager(this));
        ruleListView.setNestedScrollingEnabled(false);
        // The adapter starts with an empty list; setData fills it once the reply is parsed.
        ArrayList<Map<String, Object>> ruleList = new ArrayList<>();
        ruleListAdapter = new RuleListAdapter(this, ruleList);
        ruleListView.setAdapter(ruleListAdapter);
        ruleListView.addItemDecoration(new LeftAndRightTagDecoration(this));

        promotionRecommendLine = findViewById(R.id.promotion_recommend_line);
        promotionRecommendLayout = (LinearLayout) findViewById(R.id.promotion_recommend_layout);

        houseSellPoint = (YfListRecyclerView) findViewById(R.id.id_house_selling_point);
        houseSellPoint.setHasFixedSize(true);
        houseSellPoint.setLayoutManager(new FullyLinearLayoutManager(this));
        houseSellPoint.setNestedScrollingEnabled(false);
        ArrayList<Map<String, Object>> sellList = new ArrayList<>();
        downAdapter = new ListViewDownAdapter(this, sellList);
        houseSellPoint.setAdapter(downAdapter);

        recyclerView = (YfListRecyclerView) findViewById(R.id.id_circum_house);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        ArrayList<Map<String, Object>> arrayList = new ArrayList<>();
        housesAdapter = new HousesAdapter(arrayList);
        recyclerView.setAdapter(housesAdapter);

        houseTypeLayout = (LinearLayout) findViewById(R.id.housetype_layout);
        houseTypeRecycler = (YfListRecyclerView) findViewById(R.id.house_type_recycler);
        // Horizontal strip; its adapter is attached only in detail(), and only when house types
        // exist.
        houseTypeRecycler.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        back.setOnClickListener(this);
        share.setOnClickListener(this);
        phoneBtn.setOnClickListener(this);
        houseLocationlayout.setOnClickListener(this);
        houseInfo.setOnClickListener(this);
        promotionlayout.setOnClickListener(this);
        recommendlayout.setOnClickListener(this);
        recommendRule.setOnClickListener(this);
        collectlayout.setOnClickListener(this);
        recommendClients.setOnClickListener(this);
        nearby.setOnClickListener(this);

        // A tap on a nearby house opens a new instance of this same activity for that house's
        // code, so detail screens can stack.
        housesAdapter.setOnItemClickListener(new YfListInterface.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object o) {
                Map<String, Object> map = (Map<String, Object>) o;
                Intent intent = new Intent(HouseDetailActivity.this, HouseDetailActivity.class);
                intent.putExtra("houseCode", map.get("houseCode").toString());
                startActivity(intent);
            }
        });

        // Fade in the action bar and title as the page scrolls down
        scrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Saves the offset for onResume. Example: y=50 gives alpha 50, a hidden title and
                // visible shadows; y=150 gives alpha 150, a half-faded title and hidden shadows;
                // y=300 clamps to alpha 255 with a fully opaque title.
                scollPosition = y;
                if (y <= 255) {
                    actionLayout.getBackground().setAlpha(y);
                    if (y > 100) {
                        title.setAlpha(0.5f);
                        back_shadow.setVisibility(View.GONE);
                        share_shadow.setVisibility(View.GONE);
                    } else {
                        title.setAlpha(0);
                        back_shadow.setVisibility(View.VISIBLE);
                        share_shadow.setVisibility(View.VISIBLE);
                    }
                } else {
                    actionLayout.getBackground().setAlpha(255);
                    title.setAlpha(1);
                    back_shadow.setVisibility(View.GONE);
                    share_shadow.setVisibility(View.GONE);
                }
            }
        });
        flashView.setOnItemClickListener(new FlashView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(HouseDetailActivity.this, ViewPagerActivity.class);
                // imgList holds the full image URLs built in setData, so the viewer gets the same
                // images as the carousel.
                intent.putStringArrayListExtra("imgs", (ArrayList<String>) imgList);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        if (!TextUtils.isEmpty(houseCode)) {
            // The URL is the detail endpoint with the code appended; the reply is delivered by the
            // tag TAG_HOUSE_DETAIL to detail().
            DataUtil.getInstance().getData(this, ApiConfig.HOUSR_DETAIL.concat(houseCode), "TAG_HOUSE_DETAIL");
        }
    }

    /**
     * Cleared and refilled on each parse; read by the carousel viewer and by the share dialog,
     * which uses its first entry.
     */
    private List<String> imgList = new ArrayList<>();
    /**
     * phoneNO is dialled by onPermissionGranted; sales is passed to PromotionActivity.
     */
    private String phoneNO, sales;

    /**
     * Parses the detail reply. A code of "200" fills the page from data; any other code shows the
     * server message as a toast.
     */
    @Subscriber(tag = "TAG_HOUSE_DETAIL")
    public void detail(String response) {
        LogUtil.e("TAG_HOUSE_DETAIL ==> " + response);
        try {
            Gson gson = new Gson();
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("code").equals("200")) {
                JSONObject data = jsonObject.getJSONObject("data");
                if (data.has("housesInfoShow")) {
                    JSONObject house = data.getJSONObject("housesInfoShow");
                    // Gson turns untyped JSON numbers into Double, so the four flags below are put
                    // back as int values read from the JSONObject. setData compares isSale and
                    // isCollect with "0" and prints averagePrice, e.g. 12000 instead of a Double
                    // form.
                    Map<String, Object> houseInfo = gson.fromJson(house.toString(), new TypeToken<Map<String, Object>>() {
                    }.getType());
                    // house.get throws JSONException when a key is missing; the catch below then
                    // skips the rest of this branch, including setData.
                    ArrayList<Map<String, Object>> recommendRuleList = gson.fromJson(house.get("recommendRuleList").toString(), new TypeToken<List<Map<String, Object>>>() {
                    }.getType());
                    ArrayList<Map<String, Object>> sellingPointList = gson.fromJson(house.get("sellingPointList").toString(), new TypeToken<List<Map<String, Object>>>() {
                    }.getType());
                    detailList = gson.fromJson(house.get("detailList").toString(), new TypeToken<List<Map<String, Object>>>() {
                    }.getType());
                    addtionList = gson.fromJson(house.get("buildingInfoList").toString(), new TypeToken<List<Map<String, Object>>>() {
                    }.getType());
                    houseInfo.put("averagePrice", house.getInt("averagePrice"));
                    houseInfo.put("isCollect", house.getInt("isCollect"));
                    houseInfo.put("isRecommend", house.getInt("isRecommend"));
                    houseInfo.put("isSale", house.getInt("isSale"));
                    setData(houseInfo, recommendRuleList, sellingPointList, house.getJSONArray("housesImages"));
                    lat = StringUtil.valueOf(houseInfo.get("latitude"));
                    lng = StringUtil.valueOf(houseInfo.get("longitude"));
                    county = StringUtil.valueOf(houseInfo.get("county"));
                    city = StringUtil.valueOf(houseInfo.get("city"));
                    // Stored for onClick, which checks the value before opening
                    // RecommendClientsActivity.
                    recommend = house.getInt("isRecommend");  // isRecommend == 1 未上线  isRecommend == 2 已离职  isRecommend == 3 渠道可不见

                }
                // The page array feeds the nearby-houses list.
                if (data.has("page")) {
                    JSONArray page = data.getJSONArray("page");
                    ArrayList<Map<String, Object>> infoList = gson.fromJson(page.toString(), new TypeToken<List<Map<String, Object>>>() {
                    }.getType());
                    housesAdapter.setData(infoList);
                }
                if (data.has("housespicList")) {
                    JSONArray housetype = data.getJSONArray("housespicList");
                    final ArrayList<Map<String, Object>> housetypeList = gson.fromJson(housetype.toString(), new TypeToken<ArrayList<Map<String, Object>>>() {
                    }.getType());
                    // An empty house-type list hides the whole house-type section.
                    if (housetypeList.size() > 0) {
                        houseTypeAdapter = new HorizontalHouseTypeAdapter(this, housetypeList);
                        houseTypeRecycler.setAdapter(houseTypeAdapter);
                        houseTypeAdapter.OnImagesListener(new HorizontalHouseTypeAdapter.OnImageListener() {
                            @Override
                            public void OnImageClick(int position) {
                                Intent intent = new Intent(HouseDetailActivity.this, HouseTypeActivity.class);
                                intent.putExtra("position", position);
                                // Posted sticky before startActivity, so HouseTypeActivity can
                                // still receive the list after it starts and registers.
                                EventBus.getDefault().postSticky(housetypeList, "TAG_HOUSETYPE_TAG");
                                startActivity(intent);
                            }
                        });
                    } else {
                        houseTypeLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                CustomToast.showToast(this, jsonObject.getString("message"), 1500);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after both the success path and a caught JSONException, so the dialog closes either
        // way.
        progressDialog.dismiss();
    }

    /**
     * Fills the views from houseInfo and the parsed lists. It also sets phoneNO, sales,
     * houseTitle, address, isCollect and imgList for later clicks.
     */
    private void setData(Map<String, Object> houseInfo, ArrayList<Map<String, Object>> recommendRuleList,
                         ArrayList<Map<String, Object>> sellingPointList, JSONArray imgs) {
        phoneNO = StringUtil.valueOf(houseInfo.get("tel"));
        if (houseInfo.containsKey("caseResponsible") && houseInfo.get("caseResponsible") !=null && !TextUtils.isEmpty(StringUtil.valueOf(houseInfo.get("caseResponsible")))) {
            principal.setText(StringUtil.valueOf(houseInfo.get("caseResponsible")));
        }
        // Any text of three characters or fewer counts as absent and hides the promotion row along
        // with the divider line.
        if (houseInfo.get("salesInfo") != null && StringUtil.valueOf(houseInfo.get("salesInfo")).length() > 3) {
            promotion.setText(StringUtil.valueOf(houseInfo.get("salesInfo")));
            sales = StringUtil.valueOf(houseInfo.get("salesInfo"));
        } else {
            promotionlayout.setVisibility(View.GONE);
            promotionRecommendLine.setVisibility(View.GONE);
        }
        // The list's string form is tested the same way; an empty list prints as [] (two
        // characters), which hides the row.
        if (houseInfo.get("buildingInfoList") != null && StringUtil.valueOf(houseInfo.get("buildingInfoList")).length() > 3) {
            addtion.setText("加推楼盘");
        } else {
            recommendlayout.setVisibility(View.GONE);
            promotionRecommendLine.setVisibility(View.GONE);
        }
        // When both rows count as absent, the whole container holding them is hidden too.
        if (StringUtil.valueOf(houseInfo.get("salesInfo")).length() <= 3 && StringUtil.valueOf(houseInfo.get("buildingInfoList")).length() <= 3) {
            promotionRecommendLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(StringUtil.valueOf(houseInfo.get("houseName")))) {
            houseName.setText(StringUtil.valueOf(houseInfo.get("houseName")));
            title.setText(StringUtil.valueOf(houseInfo.get("houseName")));
            houseTitle = StringUtil.valueOf(houseInfo.get("houseName"));
        }
        // isSale equal to "0" shows a fixed label instead of the average price.
        if (StringUtil.valueOf(houseInfo.get("isSale")).equals("0")) {
            housePrice.setText("待售");
        } else {
            housePrice.setText(StringUtil.valueOf(houseInfo.get("averagePrice")) + "元/m²");
        }
        // No stored cookie means no login: commission shows a login label, rewards and the rule
        // list are hidden, and the no-login notice appears.
        if (TextUtils.isEmpty(SharePTool.getCookie(this))) {
            commission.setText("登录后可见");
            houseRewards.setVisibility(View.GONE);
            ruleListView.setVisibility(View.GONE);
            noLogin.setVisibility(View.VISIBLE);
        } else if (houseInfo.containsKey("commissionType") && houseInfo.get("commissionType") != null) {
            // commissionType may be a Double such as 2.0, so it is parsed and cast to int: 1 adds
            // a percent suffix, 2 a per-unit suffix and 3 a per-square-metre suffix. Any other
            // value leaves the commission text unchanged.
            if ((int) Double.parseDouble(StringUtil.valueOf(houseInfo.get("commissionType"))) == 1) {
                commission.setText(StringUtil.valueOf(houseInfo.get("commissionStr")) + "%");
            } else if ((int) Double.parseDouble(StringUtil.valueOf(houseInfo.get("commissionType"))) == 2) {
                commission.setText(StringUtil.valueOf(houseInfo.get("commissionStr")) + "元/套");
            } else if ((int) Double.parseDouble(StringUtil.valueOf(houseInfo.get("commissionType"))) == 3) {
                commission.setText(StringUtil.valueOf(houseInfo.get("commissionStr")) + "元/㎡");
            }
        } else {
            commission.setText(StringUtil.valueOf(houseInfo.get("commissionStr")));
        }
        // Line breaks are removed first; if nothing is left, the rewards view is hidden.
        houseRewards.setText(StringUtil.valueOf(houseInfo.get("incentives")).replaceAll("\r|\n", ""));
        if (TextUtils.isEmpty(StringUtil.valueOf(houseInfo.get("incentives")).replaceAll("\r|\n", ""))) {
            houseRewards.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(StringUtil.valueOf(houseInfo.get("houseAddress")))) {
            houseLocation.setText(StringUtil.valueOf(houseInfo.get("houseAddress")));
            address = StringUtil.valueOf(houseInfo.get("houseAddress"));
        }
        // Any isCollect value other than "0" counts as collected and shows the filled icon.
        if (houseInfo.get("isCollect") != null && !StringUtil.valueOf(houseInfo.get("isCollect")).equals("0")) {
            isCollect = true;
            collectIcon.setImageResource(R.mipmap.ic_has_collect);
        } else {
            isCollect = false;
            collectIcon.setImageResource(R.mipmap.ic_collect);
        }
        try {
            // houseTagMap is read as a JSON object of tag name to boolean, with spaces stripped
            // and "{}" as the default. Only keys set to true become tags; e.g.
            // {"A":true,"B":false} yields [A]. A non-boolean value throws, and the shared catch
            // then skips the images and both lists as well.
            JSONObject housetag = new JSONObject(StringUtil.valueOf(houseInfo.get("houseTagMap"), "{}").replaceAll(" ", ""));
            Iterator<String> iterator = housetag.keys();
            List<String> tagList = new ArrayList<>();
            while (iterator.hasNext()) {
                String key = iterator.next();
                boolean value = housetag.getBoolean(key);
                if (value) {
                    tagList.add(key);
                }
            }
            if (tagList.size() > 0) {
                houseTag.setTags(tagList);
            } else {
                houseTag.setVisibility(View.GONE);
            }

            // Cleared first so that a second parse does not append duplicate URLs.
            imgList.clear();
            int j = imgs.length();
            for (int i = 0; i < j; i++) {
                // Each URL is the image base URL plus the entry's imageUrl, passed through
                // PictureUtil.ChangePicture.
                imgList.add(PictureUtil.ChangePicture(ApiConfig.MAGEHEADER_URL.concat(imgs.getJSONObject(i).getString("imageUrl")), 0));
            }
            flashView.setImagesUrl(imgList);
            // Captured as final for the page listener; page position 0 shows as "1/N".
            final int imgCount = imgList.size();
            imgIndex.setText("1/" + imgCount);
            flashView.setOnPageChangeListener(new FlashView.OnPageChangeListener() {
                @Override
                public void onPageChange(int position) {
                    imgIndex.setText((position + 1) + "/" + imgCount);
                }
            });

            LogUtil.e("------------>" + sellingPointList.toString() + "---" + sellingPointList.size());
            // The section shows only when the first item has both a title and a remark; otherwise
            // it is hidden.
            if (sellingPointList.size() > 0 && !TextUtils.isEmpty(StringUtil.valueOf(sellingPointList.get(0).get("title"))) && !TextUtils.isEmpty(StringUtil.valueOf(sellingPointList.get(0).get("remark")))) {
                // The collapsed state is a one-item list holding the first selling point, plus an
                // expand footer.
                ArrayList<Map<String, Object>> subList = new ArrayList<>();
                subList.add(sellingPointList.get(0));
                downAdapter.setData(subList);
                downAdapter.addFooter("查看详情");
                // Footer toggles between the first item only and the full list
                downAdapter.setOnFooterViewClickListener(new YfListInterface.OnFooterViewClickListener() {
                    @Override
                    public void onFooterViewClick(View view, Object o) {
                        // Data size 1 means collapsed, so expand. Example with 3 items: set the
                        // full list, report 2 items inserted from position 1, then swap the footer
                        // to the collapse label. With a single item, isSellShow only toggles the
                        // footer label.
                        if (downAdapter.mData.size() == 1) {
                            downAdapter.setData(sellingPointList);
                            if (downAdapter.mFooters.size() > 0) downAdapter.mFooters.clear();
                            downAdapter.notifyItemRangeInserted(1, sellingPointList.size() - 1);
                            downAdapter.addFooter("收起");
                            if (sellingPointList.size() == 1) {
                                isSellShow = !isSellShow;
                                downAdapter.mFooters.clear();
                                if (isSellShow) {
                                    downAdapter.addFooter("收起");
                                } else {
                                    downAdapter.addFooter("查看详情");
                                }
                            }
                        } else {
                            // Collapse back to the one-item sublist and restore the expand footer.
                            downAdapter.notifyItemRemoved(sellingPointList.size());
                            downAdapter.setData(subList);
                            if (downAdapter.mFooters.size() > 0) downAdapter.mFooters.clear();
                            downAdapter.addFooter("查看详情");
                            downAdapter.notifyItemRangeInserted(0, subList.size());
                        }
                        // Returns the list to its first row after either toggle.
                        houseSellPoint.scrollToPosition(0);
                    }
                });
                sellLayout.setVisibility(View.VISIBLE);
            } else {
                sellLayout.setVisibility(View.GONE);
            }

            // Same expand and collapse pattern as the selling points, applied to the recommend
            // rules with isRuleShow.
            if (recommendRuleList.size() > 0 && !TextUtils.isEmpty(StringUtil.valueOf(recommendRuleList.get(0).get("title"))) && !TextUtils.isEmpty(StringUtil.valueOf(recommendRuleList.get(0).get("remark")))) {
                ArrayList<Map<String, Object>> subList = new ArrayList<>();
                subList.add(recommendRuleList.get(0));
                ruleListAdapter.setData(subList);
                ruleListAdapter.addFooter("查看详情");
                ruleListAdapter.setOnFooterViewClickListener(new YfListInterface.OnFooterViewClickListener() {
                    @Override
                    public void onFooterViewClick(View view, Object o) {
                        if (ruleListAdapter.mData.size() == 1) {
                            ruleListAdapter.setData(recommendRuleList);
                            if (ruleListAdapter.mFooters.size() > 0) ruleListAdapter.mFooters.clear();
                            ruleListAdapter.notifyItemRangeInserted(1, recommendRuleList.size() - 1);
                            ruleListAdapter.addFooter("收起");
                            if (recommendRuleList.size() == 1) {
                                isRuleShow = !isRuleShow;
                                ruleListAdapter.mFooters.clear();
                                if (isRuleShow) {
                                    ruleListAdapter.addFooter("收起");
                                } else {
                                    ruleListAdapter.addFooter("查看详情");
                                }
                            }
                        } else {
                            // Collapse reports every rule row as removed, then inserts the
                            // one-item sublist back at position 0.
                            ruleListAdapter.notifyItemRangeRemoved(0, recommendRuleList.size());
                            ruleListAdapter.setData(subList);
                            if (ruleListAdapter.mFooters.size() > 0) ruleListAdapter.mFooters.clear();
                            ruleListAdapter.notifyItemRangeInserted(0, subList.size());
                            ruleListAdapter.addFooter("查看详情");
                        }
                        // Returns the rule list to its first row after either toggle.
                        ruleListView.scrollToPosition(0);
                    }
                });
                recommendRule.setVisibility(View.VISIBLE);
            } else {
                recommendRule.setVisibility(View.GONE);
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
            case R.id.id_share:
                // Sharing requires a login cookie. Title, text and price come from the shown
                // views, the image is the first carousel URL or empty, and the link is formatted
                // with houseCode.
                if (!TextUtils.isEmpty(SharePTool.getCookie(this))) {
                    new ShareDialog(this, StringUtil.valueOf(houseName.getText()),
                            StringUtil.valueOf(houseName.getText()),
                            "均价:".concat(StringUtil.valueOf(housePrice.getText())).concat("\n地址:").concat(StringUtil.valueOf(houseLocation.getText())),
                            imgList.isEmpty() ? "" : imgList.get(0),
                            String.format(ApiConfig.HOUSE_SHARE, houseCode)
                    ).show();
                } else {
                    CustomToast.showToast(this, "请登录后分享", 2000);
                }
                break;
            case R.id.id_collect_layout:
                // The body is {"houseCode": code}. isCollect picks the endpoint, and the icon and
                // flag change only when the matching callback sees code 200.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("houseCode", houseCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (isCollect) {
                    DataUtil.getInstance().postData(this, ApiConfig.REMOVE_COLLECT, jsonObject.toString(), "TAG_REMOVE_COLLECT");
                } else {
                    DataUtil.getInstance().postData(this, ApiConfig.ADD_COLLECT, jsonObject.toString(), "TAG_ADD_COLLECT");
                }
                break;
            case R.id.id_recommend_clients:
                if (!TextUtils.isEmpty(SharePTool.getCookie(this))) {
                    // Statuses 1, 2 and 3 show a toast and stop; any other value opens the
                    // recommend screen.
                    if (recommend == 1) {
                        CustomToast.showToast(this, "项目未上线", 2000);
                    } else if (recommend == 2) {
                        CustomToast.showToast(this, "您已离职", 2000);
                    } else if (recommend == 3) {
                        CustomToast.showToast(this, "渠道可不见", 2000);
                    } else {
                        Intent rIntent = new Intent(this, RecommendClientsActivity.class);
                        rIntent.putExtra("houseCode", houseCode);
                        rIntent.putExtra("houseName", houseName.getText().toString());
                        rIntent.putExtra("commission", commission.getText().toString());
                        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                            // Distance runs from the house to the stored user location, converted
                            // from metres to km with two decimals; e.g. 1500 m gives "1.50km".
                            LatLng p1LL = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
                            LatLng p2LL = new LatLng(SharePTool.getLatitude(this), SharePTool.getLongitude(this));
                            DecimalFormat df = new DecimalFormat("######0.00");
                            rIntent.putExtra("distance", df.format(DistanceUtil.getDistance(p1LL, p2LL) / 1000) + "km");
                        } else {
                            rIntent.putExtra("distance", "0km");
                        }
                        startActivity(rIntent);
                    }
                } else {
                    // A user who is not logged in is sent to LoginActivity, and this screen
                    // closes.
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    CustomToast.showToast(this, "请登录后再操作", 1500);
                    finish();
                }
                break;
            case R.id.promotion_layout:
                Intent promotionIntent = new Intent(this, PromotionActivity.class);
                promotionIntent.putExtra("sales", sales);
                startActivity(promotionIntent);
                break;
            case R.id.recommend_layout:
                Intent addInttent = new Intent(this, AddtionListActivity.class);
                SerializableObject smap = new SerializableObject();
                // The list is wrapped in SerializableObject so it can travel as an intent extra.
                smap.setObject(addtionList);
                addInttent.putExtra("addtionList", smap);
                startActivity(addInttent);
                break;
            case R.id.location_layout:
                Intent locationIntent = new Intent(this, PoiSearchActivity.class);
                locationIntent.putExtra("lat", lat);
                locationIntent.putExtra("lng", lng);
                locationIntent.putExtra("city", city);
                locationIntent.putExtra("address", address);
                locationIntent.putExtra("title", houseTitle);
                startActivity(locationIntent);
                break;
            case R.id.id_phone:
                callTask();
                break;
            case R.id.house_info_layout:
                Intent info = new Intent(this, HouseInfoActivity.class);
                // Posted sticky before startActivity, so HouseInfoActivity can receive the list
                // after it registers.
                EventBus.getDefault().postSticky(detailList, "TAG_HOUSE_INFO");
                startActivity(info);
                break;
            case R.id.id_nearby_house:
                Intent nearIntent = new Intent(this, NearbyHouseListActivity.class);
                nearIntent.putExtra("city", city);
                nearIntent.putExtra("county", county);
                startActivity(nearIntent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies the same alpha rule as the scroll listener, using the saved offset, when the
        // screen comes back into view; shadows are left as they are.
        if (scollPosition <= 255) {
            actionLayout.getBackground().setAlpha(scollPosition);
            if (scollPosition > 100) {
                title.setAlpha(0.5f);
            } else {
                title.setAlpha(0);
            }
        } else {
            title.setAlpha(1);
            actionLayout.getBackground().setAlpha(255);
        }
    }

    /**
     * Handles the add-collect reply; only code "200" sets isCollect and the filled icon.
     */
    @Subscriber(tag = "TAG_ADD_COLLECT")
    public void addCollect(String response) {
        LogUtil.d("TAG_ADD_COLLECT===> " + response);
        try {
            JSONObject data = new JSONObject(response);
            if (data.getString("code").equals("200")) {
                collectIcon.setImageResource(R.mipmap.ic_has_collect);
                isCollect = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the remove-collect reply; only code "200" clears isCollect and restores the empty
     * icon.
     */
    @Subscriber(tag = "TAG_REMOVE_COLLECT")
    public void removeCollect(String response) {
        LogUtil.d("TAG_REMOVE_COLLECT===> " + response);
        try {
            JSONObject data = new JSONObject(response);
            if (data.getString("code").equals("200")) {
                collectIcon.setImageResource(R.mipmap.ic_collect);
                isCollect = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 拨打电话
    public void callTask() {
        // Asks for the phone permission with request code 120; the result arrives in
        // onPermissionGranted or onPermissionDenied through onRequestPermissionsResult.
        EasyPermission.with(this)
                .rationale("需要调用打电话")
                .addRequestCode(120)
                .permissions(Manifest.permission.CALL_PHONE)
                .request();
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        // ACTION_CALL dials phoneNO directly rather than opening the dialer; requestCode is not
        // checked here.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phoneNO);
        intent.setData(data);
        startActivity(intent);
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        // If the permission was denied with never-ask-again, shows a dialog pointing the user to
        // the system settings.
        EasyPermission.checkDeniedPermissionsNeverAskAgain(this, "需要打电话权限才能正常使用", R.string.setting, R.string.cancel, null, perms);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermission so it can call back onPermissionGranted or
        // onPermissionDenied.
        EasyPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Closes the dialog if it is still showing before the window goes away, then unregisters
        // from the bus so no further tagged replies reach this activity.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
