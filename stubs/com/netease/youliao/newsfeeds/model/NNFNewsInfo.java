/* Stand-in for the NetEase news-feed SDK's news item (the SDK is not served): its kind and title. */
package com.netease.youliao.newsfeeds.model;

import java.io.Serializable;

public class NNFNewsInfo implements Serializable {
    /** "article", "picset" or "video". */
    public String infoType;
    public String title;
}
