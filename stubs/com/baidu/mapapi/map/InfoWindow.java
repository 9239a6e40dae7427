/* Stand-in for the Baidu map SDK's InfoWindow (not served): a view to show above a map point, which the
   stand-in map never shows. */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
    public InfoWindow(View view, LatLng position, int yOffset) {
    }
}
