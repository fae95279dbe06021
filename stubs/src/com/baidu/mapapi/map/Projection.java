// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map.Projection): converts between MapView pixels and positions,
// linearly around the map centre: 2^(18 - zoom) metres per dp.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {

    private static final double METRES_PER_DEGREE = 111320.0;

    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    /** the position under a point given in the MapView's own pixels */
    public LatLng fromScreenLocation(Point point) {
        MapStatus status = map.status;
        double mpp = metresPerPixel(status);
        double lat = status.target.latitude - (point.y - map.view.getHeight() / 2.0) * mpp / METRES_PER_DEGREE;
        double lng = status.target.longitude + (point.x - map.view.getWidth() / 2.0) * mpp / lngMetres(status);
        return new LatLng(lat, lng);
    }

    /** the MapView pixel showing a position */
    public Point toScreenLocation(LatLng position) {
        MapStatus status = map.status;
        double mpp = metresPerPixel(status);
        double x = map.view.getWidth() / 2.0 + (position.longitude - status.target.longitude) * lngMetres(status) / mpp;
        double y = map.view.getHeight() / 2.0 - (position.latitude - status.target.latitude) * METRES_PER_DEGREE / mpp;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    private double metresPerPixel(MapStatus status) {
        return Math.pow(2, 18 - status.zoom) / map.view.getResources().getDisplayMetrics().density;
    }

    private static double lngMetres(MapStatus status) {
        return METRES_PER_DEGREE * Math.max(0.01, Math.cos(Math.toRadians(status.target.latitude)));
    }
}
