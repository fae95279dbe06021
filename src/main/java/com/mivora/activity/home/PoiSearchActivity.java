/*
 * Shows a house location on a Baidu map. The title and address extras fill the header and info
 * text. When the "lat" and "lng" string extras are both present and numeric, they place a marker
 * and animate the camera to it. The activity forwards its resume, pause and destroy callbacks to
 * the MapView, as the map SDK requires.
 */
package com.mivora.activity.home;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.mivora.R;
import com.mivora.base.BaseActivity;

/**
 * 楼盘位置地图（extras "title", "address", "lat", "lng"）
 */
public class PoiSearchActivity extends BaseActivity {

    private ImageView back;
    private TextView title, locationTitle, locationAddress;
    private MapView mapView;
    private BaiduMap baiduMap;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_poi_search);
    }

    @Override
    protected void initViews() {
        back = (ImageView) findViewById(R.id.id_back);
        title = (TextView) findViewById(R.id.id_action_title);
        locationTitle = (TextView) findViewById(R.id.location_title);
        locationAddress = (TextView) findViewById(R.id.location_address);
        mapView = (MapView) findViewById(R.id.id_poi_map);
        // The BaiduMap is taken once here, and initData uses it for the marker and camera.
        baiduMap = mapView.getMap();
    }

    @Override
    protected void initData() {
        String houseTitle = getIntent().getStringExtra("title");
        title.setText(houseTitle);
        locationTitle.setText(houseTitle);
        locationAddress.setText(getIntent().getStringExtra("address"));
        String lat = getIntent().getStringExtra("lat");
        String lng = getIntent().getStringExtra("lng");
        // Both coordinates must be non-empty. Otherwise the map keeps its default view with no
        // marker.
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
            try {
                // LatLng takes latitude first, so "lat" must hold latitude and "lng" longitude.
                LatLng point = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
                //楼盘位置标记
                OverlayOptions option = new MarkerOptions()
                        .position(point)
                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), android.R.drawable.ic_menu_mylocation)));
                baiduMap.addOverlay(option);
                // Zoom level 15, centred on the marker. The update animates from the current view
                // instead of jumping.
                MapStatus status = new MapStatus.Builder().target(point).zoom(15).build();
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(status));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initEvents() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The map view is destroyed before the activity's own teardown.
        mapView.onDestroy();
        super.onDestroy();
    }
}
