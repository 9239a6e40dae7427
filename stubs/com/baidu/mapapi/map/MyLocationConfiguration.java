/* Stand-in for the Baidu map SDK's MyLocationConfiguration (not served): how the my-location layer would
   be shown; the stand-in map shows none. */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public enum LocationMode {
        NORMAL
    }

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor icon) {
    }
}
