// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map.BaiduMap): the map controller of a MapView.
// Keeps the map status (centre + zoom), the markers and the listeners; status changes and the
// "loaded" callback reach the app on the main thread, as from the real renderer.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    final MapView view;
    final Handler handler = new Handler(Looper.getMainLooper());
    /** Baidu's initial view: Beijing, zoom 12 */
    MapStatus status = new MapStatus(new LatLng(39.914935, 116.403119), 12);
    OnMapLoadedCallback loadedCallback;
    private OnMapStatusChangeListener statusListener;
    OnMarkerClickListener markerClickListener;
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return projection;
    }

    public void animateMapStatus(final MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        // The change is applied in one jump on the next main-thread pass, with a single
        // onMapStatusChange between start and finish, whereas Baidu's map animates to the new
        // status over several frames.
        handler.post(new Runnable() {
            @Override
            public void run() {
                changeStart();
                moveTo(update.applyTo(status));
                changeFinish();
            }
        });
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        if (overlay instanceof Marker) {
            view.addMarkerView((Marker) overlay);
        }
        return overlay;
    }

    void changeStart() {
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(status);
        }
    }

    void moveTo(MapStatus next) {
        status = next;
        view.requestLayout();
        view.invalidate();
        if (statusListener != null) {
            statusListener.onMapStatusChange(status);
        }
    }

    void changeFinish() {
        if (statusListener != null) {
            statusListener.onMapStatusChangeFinish(status);
        }
    }
}
