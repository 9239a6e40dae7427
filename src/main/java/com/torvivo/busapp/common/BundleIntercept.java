package com.torvivo.busapp.common;

import android.content.Context;

import com.torvivo.busapp.activity.AppBrowserActivity;
import com.torvivo.router.route.XbRoute;

/**
 * Opens the pages of the app's web bundles, xbapp://open/BUNDLE/PAGE?LAYOUT-PARAMS, in the browser
 * screen, from the bundle's folder of the web assets; other routes go to the route table.
 */
public class BundleIntercept implements XbRoute.Interceptor {
    private static final String OPEN = "xbapp://open/";

    @Override
    public boolean intercept(Context context, String route) {
        // Returning false leaves the route to the route table.
        if (!route.startsWith(OPEN)) {
            return false;
        }
        AppBrowserActivity.start(context, "file:///android_asset/www/" + route.substring(OPEN.length()));
        return true;
    }
}
