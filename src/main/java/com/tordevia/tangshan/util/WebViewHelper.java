package com.tordevia.tangshan.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Sets up the H5 WebView: onSuccess when a page starts, onProgress while it loads, onCancel when
 * it has finished, onError on a load error, and onFailure when the page closes its window (the
 * end of the H5 flow).
 */
public class WebViewHelper {

    public static void setupWebView(Activity activity, WebView webView, final ResultCallback listener) {
        // JavaScript stays on for every page this view navigates to.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // onPageStarted fires for each page and redirect, so onSuccess may come several
                // times in one flow.
                listener.onSuccess();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                listener.onCancel();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // This overload exists from API 23 and also reports errors of subresources, not
                // only the main page.
                listener.onError(String.valueOf(error.getDescription()));
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                listener.onProgress(newProgress);
            }

            @Override
            public void onCloseWindow(WebView window) {
                listener.onFailure(window.getUrl());
            }
        });
    }
}
