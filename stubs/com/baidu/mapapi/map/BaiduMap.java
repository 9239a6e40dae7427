/* Stand-in for the Baidu map SDK's BaiduMap (not served): the map of a MapView that draws nothing (see
   MapView); overlays, status changes, info windows and my-location data are taken and not shown, and the
   marker-click listener is never called. */
package com.baidu.mapapi.map;

public class BaiduMap {
    private final UiSettings uiSettings = new UiSettings();

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public Marker addOverlay(MarkerOptions options) {
        // Returns a Marker here; the real method returns an Overlay that callers cast.
        return new Marker(options.position, options.zIndex);
    }

    public void animateMapStatus(MapStatusUpdate update) {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    public void showInfoWindow(InfoWindow window) {
    }

    public void setMyLocationData(MyLocationData data) {
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
    }
}
