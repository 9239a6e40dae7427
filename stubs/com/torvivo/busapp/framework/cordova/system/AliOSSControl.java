/* Stand-in for the app's wrapper of the Aliyun OSS object-storage SDK (not served): init does nothing. */
package com.torvivo.busapp.framework.cordova.system;

import android.content.Context;

public class AliOSSControl {
    public static void init(Context context) {
    }
}
