// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map.Marker): an icon pinned at a position (bottom centre).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    LatLng position;
    BitmapDescriptor icon;
    boolean draggable;

    public LatLng getPosition() {
        return position;
    }
}
