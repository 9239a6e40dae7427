/* Stand-in for ShareSDK's Platform (ShareSDK is not served). No platform's client app can be had
 * here, so every share and user request fails through the listener, as ShareSDK reports a missing
 * client. */
package cn.sharesdk.framework;

import android.graphics.Bitmap;

public class Platform {
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        listener.onError(this, ACTION_SHARE, new IllegalStateException(name + " client is not installed"));
    }

    public void showUser(String account) {
        listener.onError(this, ACTION_USER_INFOR, new IllegalStateException(name + " client is not installed"));
    }

    public static class ShareParams {
        public void setTitle(String title) {
        }

        public void setText(String text) {
        }

        public void setTitleUrl(String titleUrl) {
        }

        public void setImageUrl(String imageUrl) {
        }

        public void setImageData(Bitmap imageData) {
        }

        public void setUrl(String url) {
        }

        public void setShareType(int shareType) {
        }
    }
}
