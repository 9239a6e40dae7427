/* Stand-in for the app's wrapper of the AMap location SDK (the SDK locates through AMap's servers, which
   this build does not reach): locates nothing. */
package com.torvivo.busapp.framework.cordova.location;

import android.content.Context;

public class AMapLocationService implements LocationService {
    private static final AMapLocationService INSTANCE = new AMapLocationService();

    public static AMapLocationService getInstance() {
        return INSTANCE;
    }

    public void onCreate(Context context) {
    }

    /** No fix: null. */
    @Override
    public Location getCurrentPosition() {
        return null;
    }
}
