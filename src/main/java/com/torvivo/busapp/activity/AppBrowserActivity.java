/*
 * Opens one URL in a full-screen WebView: start puts the URL in the "url" extra, and onCreate
 * reads it back and loads it.
 */
package com.torvivo.busapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows one web page, given by its URL.
 */
public class AppBrowserActivity extends AppCompatActivity {
    public static void start(Context context, String url) {
        context.startActivity(new Intent(context, AppBrowserActivity.class).putExtra("url", url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WebView is built in code and is the whole content view, so no layout file is needed.
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
