/* Stand-in for the Baidu map SDK's Marker (not served): a marker added to the map. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker {
    private final LatLng position;
    private final int zIndex;

    Marker(LatLng position, int zIndex) {
        this.position = position;
        this.zIndex = zIndex;
    }

    public LatLng getPosition() {
        return position;
    }

    public int getZIndex() {
        return zIndex;
    }
}
