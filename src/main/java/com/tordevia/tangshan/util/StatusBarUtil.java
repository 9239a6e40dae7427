/*
 * Sets the window's status bar colour for the given activity.
 */
package com.tordevia.tangshan.util;

import android.app.Activity;

public class StatusBarUtil {
    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }
}
