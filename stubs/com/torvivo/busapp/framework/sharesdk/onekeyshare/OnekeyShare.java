/* Stand-in for ShareSDK's OnekeyShare picker (shipped with ShareSDK, not served). No platform's
 * client app can be had here, so the picker offers none and closes: the callback is told of a
 * cancel. */
package com.torvivo.busapp.framework.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {
    private PlatformActionListener callback;

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
    }

    public void setText(String text) {
    }

    public void setUrl(String url) {
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        callback.onCancel(null, Platform.ACTION_SHARE);
    }
}
