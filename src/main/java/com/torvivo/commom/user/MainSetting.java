package com.torvivo.commom.user;

import android.content.Context;

import com.torvivo.framework.util.SharePreferenceUtil;

/**
 * App settings kept in SharePreferenceUtil.
 */
public class MainSetting {
    private static final String APP_OPEN_FIRST = "APP_OPEN_FIRST";

    /** True until the first open is over. */
    public static boolean getAppOpenFirst(Context context) {
        return SharePreferenceUtil.loadBoolean(context, APP_OPEN_FIRST, true);
    }

    public static void setAppOpenFirst(Context context, boolean openFirst) {
        // The flag is stored as the text "true" or "false" through the string save.
        SharePreferenceUtil.save(context, APP_OPEN_FIRST, String.valueOf(openFirst));
    }

    /** The value kept under key, or "" when there is none. */
    public static String getValue(Context context, String key) {
        String value = SharePreferenceUtil.load(context, key);
        // Null from the store becomes "", so callers never get null back.
        return value == null ? "" : value;
    }

    public static void setValue(Context context, String key, String value) {
        SharePreferenceUtil.save(context, key, value);
    }
}
