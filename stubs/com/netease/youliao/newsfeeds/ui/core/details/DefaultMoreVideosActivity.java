/* Stand-in for the NetEase news-feed UI's video page (the SDK is not served; it plays the video from
   NetEase's servers): shows the video's title. */
package com.netease.youliao.newsfeeds.ui.core.details;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.netease.youliao.newsfeeds.model.NNFNewsInfo;

public class DefaultMoreVideosActivity extends Activity {
    private static final String NEWS_INFO = "newsInfo";

    public static void start(Context context, NNFNewsInfo newsInfo) {
        context.startActivity(new Intent(context, DefaultMoreVideosActivity.class).putExtra(NEWS_INFO, newsInfo));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(((NNFNewsInfo) getIntent().getSerializableExtra(NEWS_INFO)).title);
        setContentView(title);
    }
}
