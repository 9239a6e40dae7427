/* Stand-in for the Umeng common SDK's UMConfigure (not served): only logs that init was called. */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    /**
     * Only logs; Umeng's init starts its SDK.
     */
    public static void init(Context context, int deviceType, String pushSecret) {
        Log.i("UMConfigure", "init");
    }

    public static void setLogEnabled(boolean enabled) {
    }
}
