// Stand-in for the Baidu Location SDK (com.baidu.location.LocationClient), playing the device's positioning:
// the fix comes from the Java system properties mivora.location.lat / lng / city / district
// (default Tianjin: 39.1256, 117.1902, 天津市, 和平区) and reaches the listeners on the main thread.
// Without a location permission the fix is empty (no city, invalid coordinates), as on a device.
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final double INVALID = 4.9E-324;

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = currentLocation();
            for (BDLocationListener l : new ArrayList<>(listeners)) {
                l.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(locate);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(locate);
    }

    private BDLocation currentLocation() {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return new BDLocation(INVALID, INVALID, null, null);
        }
        // The coordinate type and priority options are ignored: coordinates come back as given,
        // whereas Baidu's client converts them to the requested coordinate type.
        double lat = Double.parseDouble(System.getProperty("mivora.location.lat", "39.1256"));
        double lng = Double.parseDouble(System.getProperty("mivora.location.lng", "117.1902"));
        boolean address = option.needAddress || "all".equals(option.addrType);
        return new BDLocation(lat, lng,
                address ? System.getProperty("mivora.location.city", "天津市") : null,
                address ? System.getProperty("mivora.location.district", "和平区") : null);
    }
}
