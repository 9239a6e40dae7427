package com.torvivo.busapp.framework.utils;

import android.app.Activity;

import com.torvivo.commom.onekeyshare.ShareControl;

import java.util.Map;

/**
 * Shares a news page of the NetEase feed through the app's share picker.
 */
public class NeteaseShareUtil {

    /** shareInfo holds the page's title, summary, image and link. */
    public static void shareImp(Activity activity, Map<String, String> shareInfo, int itemPosition) {
        // A missing key passes null to the picker, and no result listener is attached.
        ShareControl.doOnekeyShare(activity, shareInfo.get("title"), shareInfo.get("summary"),
                shareInfo.get("imageUrl"), shareInfo.get("url"), null);
    }
}
