package com.netease.youliao.newsfeeds.webview;

/**
 * 详情缓存清理监听
 *
 * <p>Cache清理完成后的回调</p>
 *
 */
public interface NNFClearDetailsCacheListener {

    /**
     * 清理完成
     */
    void onClearedFinish();

}
