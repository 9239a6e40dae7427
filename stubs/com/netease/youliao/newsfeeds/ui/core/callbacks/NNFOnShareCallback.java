/* Stand-in for the NetEase news-feed UI's share callback (the SDK is not served; its news pages, which
   call it, are not rebuilt). */
package com.netease.youliao.newsfeeds.ui.core.callbacks;

import java.util.Map;

public interface NNFOnShareCallback {
    void onWebShareClick(Map<String, String> shareInfo, int itemPosition);
}
