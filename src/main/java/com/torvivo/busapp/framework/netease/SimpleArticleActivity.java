/*
 * Opens a detail screen for one news item and shows its title in a white title bar. start() passes
 * the item in the intent under NEWS_INFO, and onCreate reads it back.
 */
package com.torvivo.busapp.framework.netease;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.netease.youliao.newsfeeds.model.NNFNewsInfo;
import com.torvivo.busapp.R;
import com.torvivo.busapp.framework.widget.CustomTitleBar;

/**
 * A news article of the feed, under its title.
 */
public class SimpleArticleActivity extends AppCompatActivity {
    /**
     * Protected so that subclasses starting their own activity class put the item under the same
     * key that onCreate reads.
     */
    protected static final String NEWS_INFO = "newsInfo";

    public static void start(Context context, NNFNewsInfo newsInfo) {
        context.startActivity(new Intent(context, SimpleArticleActivity.class).putExtra(NEWS_INFO, newsInfo));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);
        CustomTitleBar titleBar = (CustomTitleBar) findViewById(R.id.toolbar);
        // Reads back the item that start() put in the intent, so the activity must be launched
        // with this extra present.
        titleBar.setTitle(((NNFNewsInfo) getIntent().getSerializableExtra(NEWS_INFO)).title);
        titleBar.setBackgroundColor(Color.WHITE);
    }
}
