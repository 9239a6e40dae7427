/*
 * Maps a page's platform name to a share target and shares either a link card or a bitmap there.
 * Link shares go through ShareControl's per-platform methods, while image shares build ShareSDK
 * parameters directly. An unknown name makes both methods do nothing, and the listener is never
 * called.
 */
package com.torvivo.commom.onekeyshare;

import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Shares straight to the platform the page names: wechatToFriend, wechatToTimeline, qqToFriend or
 * qqToZone. Another name shares nothing.
 */
public class OneChoiceShare {

    public static void oneChoiceShare(String platform, String title, String summary, String picUrl, String url, PlatformActionListener listener) {
        if ("wechatToFriend".equals(platform)) {
            ShareControl.shareWX(title, summary, picUrl, url, listener);
        } else if ("wechatToTimeline".equals(platform)) {
            ShareControl.shareWXM(title, summary, picUrl, url, listener);
        } else if ("qqToFriend".equals(platform)) {
            ShareControl.shareQQ(title, summary, picUrl, url, listener);
        } else if ("qqToZone".equals(platform)) {
            ShareControl.shareQzone(title, summary, picUrl, url, listener);
        }
    }

    public static void oneChoicePicShare(String platform, Bitmap bitmap, PlatformActionListener listener) {
        // Uses the same four names as oneChoiceShare, each mapped to its ShareSDK platform name;
        // any other value, null included, gives null.
        String name = "wechatToFriend".equals(platform) ? Wechat.NAME : "wechatToTimeline".equals(platform) ? WechatMoments.NAME
                : "qqToFriend".equals(platform) ? QQ.NAME : "qqToZone".equals(platform) ? QZone.NAME : null;
        if (name != null) {
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setImageData(bitmap);
            sp.setShareType(Platform.SHARE_IMAGE);
            // Called only for its effect before the platform lookup; its return value is dropped.
            ShareControl.getShareSDK();
            Platform mPlatform = ShareSDK.getPlatform(name);
            // The listener is attached before share so that it receives this share's outcome.
            mPlatform.setPlatformActionListener(listener);
            mPlatform.share(sp);
        }
    }
}
