/* Stand-in for the app's wrapper of the NetEase Qiyu customer-service SDK (not served): init does nothing. */
package com.torvivo.busapp.framework.cordova.customersvc;

import android.content.Context;

public class NeteaseCustomerServiceImpl {
    public static void init(Context context, Class<?> entryActivity) {
    }
}
