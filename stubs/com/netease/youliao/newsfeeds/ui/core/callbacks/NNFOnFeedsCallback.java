/* Stand-in for the NetEase news-feed UI's feed callback (the SDK is not served). */
package com.netease.youliao.newsfeeds.ui.core.callbacks;

import android.content.Context;

import com.netease.youliao.newsfeeds.model.NNFNewsInfo;

public abstract class NNFOnFeedsCallback {
    /** A news item of the feed was tapped; feedsHolder is its row. */
    public void onNewsClick(Context context, NNFNewsInfo newsInfo, Object feedsHolder) {
    }
}
