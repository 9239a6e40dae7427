/* Stand-in for the NetEase news-feed UI entry (the SDK is not served): keeps the share callback and makes
   the feed fragment. */
package com.netease.youliao.newsfeeds.ui.core;

import com.netease.youliao.newsfeeds.ui.core.callbacks.NNFOnFeedsCallback;
import com.netease.youliao.newsfeeds.ui.core.callbacks.NNFOnShareCallback;

public class NNewsFeedsUI {
    private static NNFOnShareCallback shareCallback;

    public static void setShareCallback(NNFOnShareCallback callback) {
        shareCallback = callback;
    }

    public static NNFeedsFragment createFeedsFragment(NNFOnFeedsCallback callback, Object config) {
        NNFeedsFragment fragment = new NNFeedsFragment();
        fragment.callback = callback;
        return fragment;
    }
}
