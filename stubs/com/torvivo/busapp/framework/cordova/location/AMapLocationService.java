/* Stand-in for the app's wrapper of the AMap location SDK (not served): locates nothing. */
package com.torvivo.busapp.framework.cordova.location;

import android.content.Context;

public class AMapLocationService {
    private static final AMapLocationService INSTANCE = new AMapLocationService();

    public static AMapLocationService getInstance() {
        return INSTANCE;
    }

    public void onCreate(Context context) {
    }
}
