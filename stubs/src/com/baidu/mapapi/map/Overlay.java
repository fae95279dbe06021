// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map.Overlay): something drawn over the map.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {

    Bundle extraInfo;
    int zIndex;

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
