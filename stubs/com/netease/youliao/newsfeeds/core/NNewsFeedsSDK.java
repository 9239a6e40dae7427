/* Stand-in for the NetEase news-feed SDK (not served; it fetches news from NetEase's servers, which this
   build does not reach): it keeps the feed in memory, empty until a test publishes news, and the
   location it is given. */
package com.netease.youliao.newsfeeds.core;

import com.netease.youliao.newsfeeds.model.NNFNewsInfo;

import java.util.ArrayList;
import java.util.List;

public class NNewsFeedsSDK {
    private static final NNewsFeedsSDK INSTANCE = new NNewsFeedsSDK();
    private final List<NNFNewsInfo> feed = new ArrayList<>();
    private double longitude, latitude;

    public static NNewsFeedsSDK getInstance() {
        return INSTANCE;
    }

    public void setLocation(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    /** The news of the feed, newest first. */
    public List<NNFNewsInfo> getNews() {
        return new ArrayList<>(feed);
    }

    /** Only a test's own call adds news. */
    public void publishForTest(NNFNewsInfo newsInfo) {
        feed.add(0, newsInfo);
    }
}
