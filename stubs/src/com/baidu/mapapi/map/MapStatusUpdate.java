// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map.MapStatusUpdate): a change to apply to the map status.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {

    private final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }

    MapStatus applyTo(MapStatus current) {
        float zoom = Float.isNaN(status.zoom) ? current.zoom : Math.max(3f, Math.min(21f, status.zoom));
        return new MapStatus(status.target != null ? status.target : current.target, zoom);
    }
}
