/* Stand-in for the ad SDK's NativeAdUtil (its SDK is not served, and ads are not rebuilt): no ad
 * is ever filled, so a request completes with none. */
package com.fenneLin.views;

import android.app.Activity;

public class NativeAdUtil {
    private static final NativeAdUtil sInstance = new NativeAdUtil();

    public interface MNativeAdListener {
        void onComplete(MNativeAdItem item);
    }

    public static class MNativeAdItem {
        public String getAdId() {
            return null;
        }
    }

    public static NativeAdUtil getsInstance() {
        return sInstance;
    }

    public void requestAd(String channel, int width, int height, MNativeAdListener listener) {
        listener.onComplete(null);
    }

    public void show(String adId) {
    }

    public void click(Activity activity, String uniqueId, int downX, int downY, int upX, int upY) {
    }
}
