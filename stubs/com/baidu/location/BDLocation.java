/* Stand-in for the Baidu location SDK's BDLocation (not served): a fix. The stand-in LocationClient never
   has one to report. */
package com.baidu.location;

public class BDLocation {
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
