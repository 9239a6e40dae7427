/* Stand-in for xUtils' LogUtils (not served): an info line to android.util.Log. */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
    public static void i(String content) {
        // Fixed tag here; xUtils builds its tag from the calling class and method.
        Log.i("LogUtils", content);
    }
}
