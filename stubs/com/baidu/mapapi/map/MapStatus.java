/* Stand-in for the Baidu map SDK's MapStatus (not served): where the map looks and how close; the stand-in
   map is not drawn, so the values are not kept. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {
    public static class Builder {
        public Builder target(LatLng target) {
            return this;
        }

        public Builder zoom(float zoom) {
            return this;
        }

        public MapStatus build() {
            return new MapStatus();
        }
    }
}
