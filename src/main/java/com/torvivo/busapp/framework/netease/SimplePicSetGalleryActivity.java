package com.torvivo.busapp.framework.netease;

import android.content.Context;
import android.content.Intent;

import com.netease.youliao.newsfeeds.model.NNFNewsInfo;

/**
 * A picture set of the feed, under its title.
 */
public class SimplePicSetGalleryActivity extends SimpleArticleActivity {

    /**
     * Uses the same extra and layout as SimpleArticleActivity; only the started class differs.
     */
    public static void start(Context context, NNFNewsInfo newsInfo) {
        context.startActivity(new Intent(context, SimplePicSetGalleryActivity.class).putExtra(NEWS_INFO, newsInfo));
    }
}
