/*
 * Shows houses on a Baidu map around the stored location and fetches more houses for whatever area
 * is in view. onCreate registers with EventBus, centres the map on the saved latitude and
 * longitude, and asks DataUtil for houses in a box around that point. The reply arrives through
 * the "TAG_NEARBY_MAP" subscriber, which parses it into infoList and calls generateMarker. Each
 * finished pan or zoom turns the screen corners into map coordinates and sends the same request
 * again. markerCodes is shared across replies so each house is drawn once, and tapping a marker
 * opens HouseDetailActivity with that house's code.
 */
package com.mivora.activity.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.mivora.R;
import com.mivora.common.ApiConfig;
import com.mivora.tools.DataUtil;
import com.mivora.tools.LogUtil;
import com.mivora.tools.SharePTool;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class MapAreaActivity extends AppCompatActivity implements BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener {

    MapView mMapView;
    BaiduMap mBaiduMap;
    MapStatus ms;

    private ImageView back;

    /**
     * Replaced by every successful reply; generateMarker reads whichever list arrived last.
     */
    ArrayList<Map<String,Object>> infoList;
    /**
     * Grows for the activity's lifetime and is never cleared, so a house that leaves the view
     * keeps its marker and is not added again when it returns.
     */
    private Set<String> markerCodes = new HashSet<>();//已有标记的楼盘

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_area);

        // Registered before initData sends its request so the reply can reach around(); onDestroy
        // unregisters.
        EventBus.getDefault().register(this);

        initView();
        initData();
    }

    private void initView(){
        findViewById(R.id.id_action).setBackgroundColor(getResources().getColor(R.color.colorMain));
        back = (ImageView) findViewById(R.id.id_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mMapView = (MapView) findViewById(R.id.id_bmapView);
        // The first view is the stored position at zoom 15, the same centre initData builds its
        // query box around.
        ms = new MapStatus.Builder()
                .target(new LatLng(SharePTool.getLatitude(this),SharePTool.getLongitude(this)))
                .zoom(15)
                .build();
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setOnMapLoadedCallback(this);
        mBaiduMap.setOnMapStatusChangeListener(this);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
        // 设置是否允许模式的手势
        mBaiduMap.getUiSettings().setAllGesturesEnabled(true);

        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

               Intent intent = new Intent(MapAreaActivity.this, HouseDetailActivity.class);
               // Every marker added by generateMarker carries a Bundle holding "houseCode", so the
               // lookup here relies on markers coming only from that method.
               intent.putExtra("houseCode", marker.getExtraInfo().getString("houseCode"));
               intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               startActivity(intent);
                // Returning true marks the click as handled by this listener.
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        // MapView has to be told about resume, pause and destroy by its hosting activity.
        mMapView.onResume();
        super.onResume();
    }

    private void initData(){
        // The box is ±0.04 degrees around the stored point: "left" is the north-west corner and
        // "right" the south-east. At 30.00, 120.00 this sends left (119.96, 30.04) and right
        // (120.04, 29.96).
        String url = ApiConfig.HOUSR_NEARBY.concat("&leftLongitude=").concat(String.valueOf(SharePTool.getLongitude(this)-0.04)).
                concat("&leftLatitude=").concat(String.valueOf(SharePTool.getLatitude(this)+0.04)).
                concat("&rightLongitude=").concat(String.valueOf(SharePTool.getLongitude(this)+0.04)).
                concat("&rightLatitude=").concat(String.valueOf(SharePTool.getLatitude(this)-0.04));
        DataUtil.getInstance().getData(this, url, "TAG_NEARBY_MAP");
    }

    @Subscriber(tag = "TAG_NEARBY_MAP")
    public void around(String response) {
        LogUtil.d("TAG_NEARBY_MAP === > " + response);
        try {
            Gson gson = new Gson();
            JSONObject jsonObject = new JSONObject(response);
            // A code other than "200" or a missing housesInfoList leaves the existing markers
            // untouched; parse errors are only printed.
            if(jsonObject.getString("code").equals("200")){
                JSONObject data = jsonObject.getJSONObject("data");
                if(data.has("housesInfoList")){
                    JSONArray pageData = data.getJSONArray("housesInfoList");
                    infoList = gson.fromJson(pageData.toString(), new TypeToken<List<Map<String, Object>>>() {
                    }.getType());
                    // Gson turns JSON numbers in a Map<String,Object> into Double, so these two
                    // fields are replaced with ints read from the raw JSON. Without this, isSale 0
                    // would print as "0.0" and never match "0" in generateMarker, and a price of
                    // 8500 would show as "8500.0".
                    int j = pageData.length();
                    for(int i=0;i<j;i++){
                        infoList.get(i).put("averagePrice", ((JSONObject)pageData.get(i)).getInt("averagePrice"));
                        infoList.get(i).put("isSale", ((JSONObject)pageData.get(i)).getInt("isSale"));
                    }

                    generateMarker();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onMapLoaded() {
        // Only the zoom is set here, returning the map to level 15 once it has loaded.
        ms = new MapStatus.Builder().zoom(15).build();
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
    }

    public void generateMarker() {
        for(int i=0;i<infoList.size();i++){
            Map<String,Object> map = infoList.get(i);
            // Set.add returns false for a code already seen, so houses returned by earlier replies
            // are skipped and their markers are not duplicated.
            if (!markerCodes.add(map.get("houseCode").toString())) continue;
            LatLng ll = new LatLng(Double.parseDouble(map.get("latitude").toString()), Double.parseDouble(map.get("longitude").toString()));
            // Each marker's icon is a freshly inflated layout with the house name and price,
            // turned into a bitmap below.
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.marker_bg, null);
            TextView tv_name = (TextView) view.findViewById(R.id.name);
            tv_name.setText(map.get("houseName").toString());
            TextView tv_price = (TextView) view.findViewById(R.id.price);
            // An isSale of 0 shows the "待售" label instead of a price; any other value shows the
            // average price with a per-square-metre unit, e.g. 8500 becomes "8500元/m²".
            if(map.get("isSale").toString().equals("0")){
                tv_price.setText("待售");
            } else {
                tv_price.setText(map.get("averagePrice").toString() + "元/m²");
            }
            BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromBitmap(getViewBitmap(view));
            Bundle bundle = new Bundle();
            bundle.putString("houseCode", map.get("houseCode").toString());
            OverlayOptions oo = new MarkerOptions().position(ll).icon(markerIcon).zIndex(9).
            draggable(true).extraInfo(bundle);

            mBaiduMap.addOverlay(oo);
        }
    }

    /**
     * Renders a view that is not attached to any window into a bitmap.
     */
    private Bitmap getViewBitmap(View addViewContent) {
        addViewContent.setDrawingCacheEnabled(true);
        // UNSPECIFIED specs let the view take its natural wrapped size, and layout at (0,0) gives
        // it those bounds; both are needed before the drawing cache has anything to draw.
        addViewContent.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));

        addViewContent.layout(0, 0, addViewContent.getMeasuredWidth(),
                addViewContent.getMeasuredHeight());

        addViewContent.buildDrawingCache();
        Bitmap cacheBitmap = addViewContent.getDrawingCache();
        // A copy is returned because the drawing cache bitmap belongs to the view.
        return Bitmap.createBitmap(cacheBitmap);
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // Uses the top-left corner as the north-west point and the top-right longitude with the
        // bottom-right latitude as the south-east point, the same corner pair initData sends. Each
        // getSite call reads the display metrics and the map projection again.
        String url = ApiConfig.HOUSR_NEARBY.concat("&leftLongitude=").concat(String.valueOf(getSite(1).longitude)).
                concat("&leftLatitude=").concat(String.valueOf(getSite(1).latitude)).
                concat("&rightLongitude=").concat(String.valueOf(getSite(3).longitude)).
                concat("&rightLatitude=").concat(String.valueOf(getSite(4).latitude));
        DataUtil.getInstance().getData(this, url, "TAG_NEARBY_MAP");
    }

    // Map coordinate of a screen corner: 1 top-left, 2 bottom-left, 3 top-right, 4 bottom-right
    private LatLng getSite(int type) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Point pt = new Point();
        // A type outside 1 to 4 leaves the point at (0,0), the same as the top-left corner.
        if (type == 1) {
            pt.x = 0;
            pt.y = 0;
        }
        if (type == 2) {
            pt.x = 0;
            pt.y = dm.heightPixels;
        }
        if (type == 3) {
            pt.x = dm.widthPixels;
            pt.y = 0;
        }
        if (type == 4) {
            pt.x = dm.widthPixels;
            pt.y = dm.heightPixels;
        }

        return mBaiduMap.getProjection().fromScreenLocation(pt);
    }

}
