// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map.UiSettings): which gestures move the map (here: dragging pans it).
package com.baidu.mapapi.map;

public final class UiSettings {

    boolean gesturesEnabled = true;

    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        gesturesEnabled = enabled;
    }
}
