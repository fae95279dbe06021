// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map.MapView): no map tiles here; a plain view that draws a
// grid moving with the map centre, shows the markers as tappable child views at their projected pixels, and
// pans when dragged (if gestures are enabled).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap(this);
    private final Paint gridPaint = new Paint();
    private boolean loaded;
    private float lastX, lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xF2, 0xEF, 0xE9));
        gridPaint.setColor(Color.rgb(0xDD, 0xD8, 0xCE));
        gridPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** no renderer to resume or pause here */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.handler.removeCallbacksAndMessages(null);
        map.loadedCallback = null;
        removeAllViews();
    }

    void addMarkerView(final Marker marker) {
        ImageView icon = new ImageView(getContext());
        icon.setImageBitmap(marker.icon.getBitmap());
        icon.setTag(marker);
        icon.setZ(marker.zIndex);
        icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (map.markerClickListener != null) {
                    map.markerClickListener.onMarkerClick(marker);
                }
            }
        });
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getTag() instanceof Marker) {
                Point p = map.getProjection().toScreenLocation(((Marker) child.getTag()).position);
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                child.layout(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
            }
        }
        // The map counts as loaded at its first layout with a non-zero size, as there are no tiles
        // to wait for.
        if (!loaded && getWidth() > 0 && getHeight() > 0) {
            loaded = true;
            map.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (map.loadedCallback != null) {
                        map.loadedCallback.onMapLoaded();
                    }
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float step = 64 * getResources().getDisplayMetrics().density;
        Point origin = map.getProjection().toScreenLocation(new LatLng(0, 0));
        for (float x = mod(origin.x, step); x < getWidth(); x += step) {
            canvas.drawLine(x, 0, x, getHeight(), gridPaint);
        }
        for (float y = mod(origin.y, step); y < getHeight(); y += step) {
            canvas.drawLine(0, y, getWidth(), y, gridPaint);
        }
    }

    private static float mod(float v, float m) {
        float r = v % m;
        return r < 0 ? r + m : r;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = ev.getX();
            lastY = ev.getY();
            dragging = false;
            return false;
        }
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && map.getUiSettings().gesturesEnabled
                && (Math.abs(ev.getX() - lastX) > slop || Math.abs(ev.getY() - lastY) > slop);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!map.getUiSettings().gesturesEnabled) {
            return false;
        }
        // Only one-finger panning is handled; pinch and double-tap zoom, rotation and tilt, which
        // the Baidu map supports, are absent, so the zoom changes only through animateMapStatus.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    dragging = true;
                    map.changeStart();
                }
                // the point under the finger stays under it: the centre moves the other way
                LatLng centre = map.getProjection().fromScreenLocation(new Point(
                        Math.round(getWidth() / 2f - (ev.getX() - lastX)), Math.round(getHeight() / 2f - (ev.getY() - lastY))));
                lastX = ev.getX();
                lastY = ev.getY();
                map.moveTo(new MapStatus(centre, map.status.zoom));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    map.changeFinish();
                }
                return true;
            default:
                return true;
        }
    }
}
