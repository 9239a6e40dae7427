/* Stand-in for the Umeng analytics SDK's MobclickAgent (not served): records nothing. */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {
    public enum PageMode { MANUAL }

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /**
     * Drops the event, unlike Umeng, which counts it.
     */
    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
    }
}
