/*
 * Shows a news article's body in a WebView. loadNewsDetails checks the item and then takes the
 * details either from the local cache, after an ad lookup, or from an HTTP request. renderDetails
 * fills an HTML template from the app's assets with the title, source, time and content, whose
 * image placeholders become img tags. When the page finishes, the WebViewClient injects app, ad
 * and news data through a javascript: call. The page then calls back through two JavaScript
 * bridges, and each callback is posted to the view's thread before reaching the
 * NNFWebViewListener. Attach, visibility, scroll and detach events feed an EventTimer and a
 * maximum scroll offset, from which reading time and progress are reported on detach.
 */
package com.netease.youliao.newsfeeds.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.youliao.newsfeeds.request.NewsDetailsRequest;
import com.netease.youliao.newsfeeds.ads.AdManager;
import com.netease.youliao.newsfeeds.core.NNewsFeedsSDK;
import com.netease.youliao.newsfeeds.core.SDKConfig;
import com.netease.youliao.newsfeeds.model.NNFAdCell;
import com.netease.youliao.newsfeeds.model.NNFImageInfo;
import com.netease.youliao.newsfeeds.model.NNFNewsDetails;
import com.netease.youliao.newsfeeds.model.NNFNewsInfo;
import com.netease.youliao.newsfeeds.remote.reflect.NNFJsonUtils;
import com.netease.youliao.newsfeeds.remote.response.NNFDownloadRequestListener;
import com.netease.youliao.newsfeeds.remote.response.NNFHttpRequestListener;
import com.netease.youliao.newsfeeds.remote.response.NewsDetailsResponseListener;
import com.netease.youliao.newsfeeds.remote.response.ResponseCallback;
import com.netease.youliao.newsfeeds.report.NNFTracker;
import com.netease.youliao.newsfeeds.utils.DeviceUtils;
import com.netease.youliao.newsfeeds.utils.NNFLogUtil;
import com.netease.youliao.newsfeeds.utils.NewsCacheUtils;
import com.netease.youliao.newsfeeds.utils.StreamUtils;
import com.netease.youliao.newsfeeds.utils.TimeUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view is its own HTTP listener, so a fresh details request comes back into
 * onHttpSuccessResponse or onHttpErrorResponse below.
 */
public class NNFNewsDetailsWebView extends android.webkit.WebView implements
        NNFHttpRequestListener<NNFNewsDetails> {

    private static final String TAG = "NNFNewsDetailsWebView";
    /**
     * Created or reset on attach and set to null on detach, so it only times the current window
     * attachment.
     */
    private EventTimer eventTimer;
    private NNFNewsInfo newsInfo;
    private NNFNewsDetails newsDetails;
    private NNFWebViewListener listener;
    /**
     * Largest vertical scroll top seen by onScrollChanged. It only grows, and on detach it sets
     * how far the reader got.
     */
    private int maxScrollOffset = DEFAULT_ZERO;
    /**
     * Defaults to true. It decides whether detach reports a browse event.
     */
    private boolean shouldTrackBrowse = true;
    /**
     * Passed to the page as 1 or 0 in the injected data.
     */
    private boolean showShare = false;
    /**
     * Used as the starting scroll offset and as the error code when a response has no body.
     */
    public static final int DEFAULT_ZERO = 0;


    public NNFNewsDetailsWebView(Context context) {
        this(context, null);
    }

    public NNFNewsDetailsWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public NNFNewsDetailsWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Runs after super so that settings, bridges and clients are in place before any load
        // call.
        init(context);
    }

    /**
     * html内容，图片标签替换
     *
     * @param content html内容
     * @param imgs    图片列表
     * @return String
     */
    private String replaceImageTags(String content, NNFImageInfo[] imgs) {
        // TextUtils.isEmpty also treats null as empty, so renderDetails always gets a non-null
        // string to put into the template.
        if (TextUtils.isEmpty(content)) {
            return "";
        }

        // With no image info, placeholders stay in the content untouched.
        if (imgs == null || imgs.length == 0) {
            return content;
        }

        // Matches placeholders written as ${{digits}}$. The digits are not read: the i-th match in
        // order is paired with imgs[i].
        Pattern pattern = Pattern.compile("\\$\\{\\{(\\d+)\\}\\}\\$");
        Matcher matcher = pattern.matcher(content);

        //为了样式渲染，这里需要使用DP
        int maxWidth = Math.round(getResources().getDisplayMetrics().widthPixels
                / getResources().getDisplayMetrics().density);

        // i counts matches. Matches past the end of imgs, and matches whose entry is null, keep
        // their placeholder text.
        for (int i = 0; matcher.find(); i++) {
            if (i < imgs.length) {
                NNFImageInfo imgInfo = imgs[i];
                if (imgInfo != null) {
                    String imgUrl = imgInfo.url;
                    String imgLocalPath;// 图片本地缓存路径

                    int imgWidth;// 图片宽度
                    int imgHeight;// 图片高度
                    String imgTag;

                    int originW = imgInfo.width;
                    int originH = imgInfo.height;
                    // Example: a 1080-px screen at density 3 gives maxWidth 360, so a 720x480
                    // image becomes 360 wide and round(480 / 720 * 360) = 240 high. Images no
                    // wider than maxWidth keep their own size.
                    if (originW > maxWidth) {
                        imgWidth = maxWidth;
                        imgHeight = Math.round(1f * originH / originW * maxWidth);
                    } else {
                        imgWidth = originW;
                        imgHeight = originH;
                    }

                    // The lookup is keyed by the article's infoId and the image url. newsInfo is
                    // always set by loadNewsDetails before any render.
                    imgLocalPath = NewsCacheUtils.getCachedImagePath(getContext(),
                            newsInfo.infoId, imgInfo.url);
                    // Not cached: the tag shows the transparent asset with a fixed size, so the
                    // layout keeps the space, and keeps the real url in data-src for the page
                    // script. A width or height of 0 becomes 100, so 0x0 gives 100x100.
                    if (imgLocalPath == null) {
                        if (imgWidth == 0) {
                            imgWidth = 100;
                        }
                        if (imgHeight == 0) {
                            imgHeight = 100;
                        }
                        imgTag = String
                                .format("<span class=\"imgWrap\"><img src=\"%s\" data-src=\"%s\" style=\"width: %dpx;height: %dpx;\"/><span class='tip'>[点击加载]</span></span>",
                                        "file:///android_asset/default/transparent.png",
                                        imgUrl, imgWidth, imgHeight);
                    } else {

                        // Cached: the tag points src at the local file and lets the browser size
                        // it.
                        imgTag = String
                                .format("<span class=\"imgWrap\"><img src=\"%s\" data-src=\"%s\" style=\"width: auto;height: auto;\"/><span class='tip'>[点击加载]</span></span>",
                                        imgLocalPath, imgUrl);
                    }

                    // replace swaps every copy of this placeholder text in content, while the
                    // matcher keeps scanning the unchanged original string. If the same
                    // placeholder appears twice, both copies get the first image's tag and the
                    // later replace finds nothing.
                    String oldTag = matcher.group();
                    if (oldTag == null) {
                        oldTag = "";
                    }
                    content = content.replace(oldTag, imgTag);
                }
            }

        }
        return content;
    }

    @SuppressWarnings("deprecation")
    private void initWebSettings() {
        WebSettings settings = getSettings();
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        // The two file-URL access switches exist only from API 16, hence the version check.
        if (Build.VERSION.SDK_INT >= 16) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        // 开启H5(APPcache)缓存功能
        settings.setAppCacheEnabled(true);
        // Network loads skip the HTTP cache. Images requested by the page are fetched through
        // NewsCacheUtils in ImageBridge.loadImage.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        // The page script reaches the bridges by these exact names, "imagelistner" and
        // "newslistner".
        addJavascriptInterface(new ImageBridge(), "imagelistner");
        addJavascriptInterface(new NewsBridge(), "newslistner");
        setWebChromeClient(new DetailsChromeClient());
        // DetailsWebViewClient.onPageFinished starts the data injection, so this client must be
        // set for the page to receive its data.
        setWebViewClient(new DetailsWebViewClient());
    }

    /**
     * 通知h5图片加载失败
     *
     * @param index
     */
    private void notifyImageLoadError(final int index) {
        // Bridge methods are called on a thread that is not the UI thread, and download callbacks
        // may be too. Posting keeps loadUrl on the view's thread.
        post(new Runnable() {
            @Override
            public void run() {
                // Calls the page's loadImageError function with the image's index.
                String funcName = "javascript:loadImageError" + "(" + index + ")";
                loadUrl(funcName);
            }
        });
    }

    private void loadLocalImage(final int index, final String path) {
        // Downloaded files are always handed over with async set to true.
        loadLocalPath(index, path, true);
    }

    /**
     * 加载数据
     *
     * @param index
     * @param path
     * @param async
     */
    private void loadLocalPath(final int index, final String path,
                                final boolean async) {
        post(new Runnable() {
            @Override
            public void run() {
                // JSONObject.quote turns the path into a valid JavaScript string literal, escaping
                // quotes and backslashes. async prints as true or false.
                String funcName = "javascript:loadLocalPath(" + index + ", " + JSONObject.quote(path) + " , " + async + ")";
                loadUrl(funcName);
            }
        });
    }

    @SuppressWarnings("unused")
    private void init(Context context) {
        initWebSettings();
    }

    private void injectInitData(WebView view) {
        // A JSONException stops filling the object but is only printed, so whatever was added so
        // far is still injected.
        JSONObject initData = new JSONObject();
        try {

            // The details are serialized and parsed back so that newsData nests as a JSON object,
            // not as a quoted string.
            JSONObject newsData = new JSONObject(NNFJsonUtils.toJson(newsDetails));
            JSONObject appInfo = new JSONObject();
            JSONObject adInfo = new JSONObject();

            appInfo.put("appkey", SDKConfig.getInstance().getAppKey());
            appInfo.put("appsecret", SDKConfig.getInstance().getAppSecret());
            appInfo.put("deviceid", DeviceUtils.getDeviceId(getContext()));
            initData.put("appInfo", appInfo);
            // adInfo is added only when an ad is present. On the cache path, an ad missing from
            // AdManager.adCache has already been removed.
            if (newsDetails.ad != null && newsDetails.ad.adInfo != null) {
                adInfo.put("title", newsDetails.ad.adInfo.desc);
                adInfo.put("imageUrl", newsDetails.ad.adInfo.imgUrl);
                initData.put("adInfo", adInfo);
            }
            initData.put("newsData", newsData);
            initData.put("producer", newsInfo.producer);
            initData.put("showShare", showShare ? 1 : 0);
            initData.put("host", SDKConfig.getInstance().getHost());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // JSONObject's string form is a JavaScript object literal, so the page receives it as
        // initLoadData's argument.
        String injectCmd = "javascript:initLoadData(" + initData + ")";
        view.loadUrl(injectCmd);
    }


    private void renderDetails(NNFNewsDetails model) {
        // Stored first, because the bridges and onPageFinished read newsDetails once the page
        // loads.
        this.newsDetails = model;

        try {
            // If the template cannot be read, the IOException is only logged and the listener is
            // not told.
            InputStream is = getContext().getAssets().open("html/index.html");
            String html = StreamUtils.readAsString(is);
            if (html != null) {
                // Title and source are HTML-escaped. The content goes in unescaped, after its
                // image placeholders are rewritten.
                html = html
                        .replace("<--title-->", TextUtils.htmlEncode(model.title))
                        .replace("<--src-->", TextUtils.htmlEncode(model.source))
                        .replace("<--datetime-->", TimeUtils.formatTime(model.publishTime));

                // The rewritten content is written back into the model, so the same text is later
                // serialized into newsData by injectInitData.
                model.content = replaceImageTags(model.content, model.imgs);

                String fullHtml = html.replace("<--content-->", model.content);
                // This base URL makes relative paths in the template, and the transparent.png
                // placeholder, resolve to the app's assets.
                loadDataWithBaseURL("file:///android_asset/", fullHtml,
                        "text/html", "utf-8", null);
            }
        } catch (IOException e) {
            NNFLogUtil.e(TAG, e.getMessage());
        }
    }

    public void loadNewsDetails(NNFNewsInfo newsInfo,
                                NNFWebViewListener listener) {
        // Defaults to tracking the read and hiding the share button.
        loadNewsDetails(newsInfo, true, listener);
    }

    /**
     * 根据NewsInfo加载新闻正文详情
     *
     * @param newsInfo             新闻基本信息
     * @param shouldTrackBrowse    是否需要收集该新闻的阅读行为信息，默认为true
     * @param listener             回调监听
     */
    public void loadNewsDetails(NNFNewsInfo newsInfo,
                                boolean shouldTrackBrowse, NNFWebViewListener listener) {
        // showShare defaults to false.
        loadNewsDetails(newsInfo, shouldTrackBrowse, false, listener);
    }


    /**
     * 根据NewsInfo加载新闻正文详情
     *
     * @param newsInfo          新闻基本信息
     * @param shouldTrackBrowse 是否需要收集该新闻的阅读行为信息，默认为true
     * @param showShare         是否显示“分享”按钮，默认为false
     * @param listener          回调监听
     * @return boolean          参数是否有效
     */
    public boolean loadNewsDetails(NNFNewsInfo newsInfo,
                                   boolean shouldTrackBrowse, boolean showShare, NNFWebViewListener listener) {
        //调用方必须保证newsInfo参数合法性
        if (newsInfo == null) {
            // Each failed check returns false before any field is touched, so the previous
            // article's state stays in place.
            NNFLogUtil.e(TAG, "NewsInfo不能为null");
            return false;
        }
        if (newsInfo.infoType == null) {
            NNFLogUtil.e(TAG, "infoType不能为null");
            return false;
        }

        if (newsInfo.infoId == null) {
            NNFLogUtil.e(TAG, "infoId不能为null");
            return false;
        } else {
            // No load happens unless the SDK instance exists.
            final NNewsFeedsSDK sdk = NNewsFeedsSDK.getInstance();
            if (sdk == null) {
                return false;
            }
        }

        // Set before the request or cache read, because their callbacks read these fields.
        this.showShare = showShare;
        this.shouldTrackBrowse = shouldTrackBrowse;
        this.newsInfo = newsInfo;
        this.listener = listener;

        // A cache hit skips the network. A miss sends a request whose result arrives in
        // onHttpSuccessResponse through the wrapping NewsDetailsResponseListener.
        final NNFNewsDetails newsDetails = NewsCacheUtils
                .getCachedNewsDetails(getContext(), this.newsInfo.infoId);

        if (newsDetails == null) {
            //没有缓存请求新数据
            new NewsDetailsRequest(SDKConfig.getInstance().getAppKey(), this.newsInfo.infoId,
                    this.newsInfo.infoType, this.newsInfo.producer, 1)
                    .execute(new NewsDetailsResponseListener(this, null));
        } else {
            //加载广告
            AdManager.loadAd(newsDetails, new ResponseCallback<NNFNewsDetails>() {
                // The ad is dropped when it has no adInfo, or when its adInfo's hashCode is not a
                // key in AdManager.adCache. The page then shows no ad and no exposure is reported.
                @Override
                public void onResponse(NNFNewsDetails object) {
                    NNFLogUtil.d(TAG, "从缓存中读取新闻详情->" + NNFJsonUtils.toJson(object));
                    //说明广告没有拉取成功
                    if (object.ad != null && (object.ad.adInfo == null ||
                            AdManager.adCache.get(object.ad.adInfo.hashCode()) == null)) {
                        object.ad = null;
                        NNFLogUtil.d(TAG, "广告拉取失败，这种情况不展示广告->" + NNFJsonUtils.toJson(object));
                    }
                    renderDetails(object);
                }
            });
        }
        // true only means the inputs passed and loading began; page success or failure arrives
        // later through the listener.
        return true;
    }

    /**
     * Called by page JavaScript off the UI thread. Each method posts its work to the view's thread
     * before using fields or the listener.
     */
    class NewsBridge {
        @JavascriptInterface
        public void onPageFinished() {
            NNFLogUtil.d(TAG, "onPageFinished 表明占位图替换成功");
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        // Both overloads fire: the required no-arg one first, then the one that
                        // receives the rendered details.
                        listener.onWebViewPageFinished();
                        listener.onWebViewPageFinished(newsDetails);
                    }
                }
            });
        }

        @JavascriptInterface
        public void onAdClick() {
            NNFLogUtil.d(TAG, "onAdClick");
            post(new Runnable() {
                @Override
                public void run() {
                    // Relies on newsDetails having been set by renderDetails, which happens before
                    // the page that makes this call is loaded.
                    NNFAdCell ad = newsDetails.ad;
                    if (ad != null && ad.adInfo != null) {
                        ad.adInfo.reportAdClickAndOpenLandingPage(NNFNewsDetailsWebView.this);
                    }
                }
            });
        }

        @JavascriptInterface
        public void onShareClick(String paramsJSONStr) {
            NNFLogUtil.d(TAG, "onShareClick->" + paramsJSONStr);
            try {
                // Invalid JSON is logged and nothing is posted. A missing "type" gives 0 through
                // optInt.
                JSONObject jsonObject = new JSONObject(paramsJSONStr);
                final int type = jsonObject.optInt("type");
                post(new Runnable() {
                    @Override
                    public void run() {
                        // The share is tracked even when no listener is set.
                        NNFTracker.getInstance().trackNewsShare(newsInfo);
                        if (listener != null) {
                            listener.onWebShareClick(newsDetails, type);
                        }
                    }
                });
            } catch (JSONException e) {
                NNFLogUtil.e(TAG, "JsBridge onShareClick Json解析出错->" + e.getMessage());
            }
        }

        @JavascriptInterface
        public void onIssueReportFinished() {
            NNFLogUtil.d(TAG, "finishIssueReport");
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onIssueReportFinished();
                    }
                }
            });
        }

        @JavascriptInterface
        public void onIssueReporting(final String issueDescription) {
            NNFLogUtil.d(TAG, "reportIssue@issueDescription = " + issueDescription);
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onIssueReporting(issueDescription);
                    }
                }
            });
        }
        @JavascriptInterface
        public void onRelatedNewsClick(final String newsData) {
            NNFLogUtil.d(TAG, "onRelatedNewsClick@newsData = " + newsData);
            // Parsed on the bridge thread. This local shadows the field, so the listener gets the
            // related item, and a null parse result skips the callback.
            final NNFNewsInfo newsInfo = NNFJsonUtils.fromJson(newsData, NNFNewsInfo.class);
            post(new Runnable() {
                @Override
                public void run() {
                    if (newsInfo!= null && listener != null) {
                        listener.onRelatedNewsClick(newsInfo);
                    }
                }
            });
        }

        /**
         * share and origin only log.
         */
        @JavascriptInterface
        public void share(int shareType) {
            NNFLogUtil.d(TAG, "JsBridge 分享 @index = " + shareType);
        }

        @JavascriptInterface
        public void origin() {
            NNFLogUtil.d(TAG, "JsBridge 查看原文");
        }
    }

    class ImageBridge {
        @JavascriptInterface
        public void loadImage(final int index, final String localPath) {
            // With caching off, the address the page passed is sent straight back with async set
            // to false.
            if (!SDKConfig.getInstance().isCacheEnabled()) {
                //关闭缓存开关，直接返回原url
                loadLocalPath(index, localPath, false);
                NNFLogUtil.d(TAG, "缓存未开启，直接返回原url->" + localPath);
            } else {
                // The file is stored under the article's infoId. Success hands the absolute path
                // to the page, and failure calls the page's loadImageError with the same index.
                NewsCacheUtils.downloadImage(getContext(),
                        newsInfo.infoId, localPath, new NNFDownloadRequestListener() {

                            @Override
                            public void onDownloadProgressUpdate(long count, long current) {
                            }

                            @Override
                            public void onDownloadFailure(Exception e) {
                                NNFLogUtil.e(TAG, "图片获取失败->" + e.getMessage());
                                notifyImageLoadError(index);
                            }

                            @Override
                            public void onDownloadSuccess(File file) {
                                NNFLogUtil.d(TAG, "图片获取成功->" + file.getAbsolutePath());
                                //这边直接获取本地图片的地址
                                loadLocalImage(index, file.getAbsolutePath());
                            }
                        }, false);
            }
        }

        @JavascriptInterface
        public void openImage(final int index, final String src) {
            NNFLogUtil.v(TAG, "JsBridge 点击图片 @index = " + index);
            NNFLogUtil.v(TAG, "JsBridge 点击图片 @src = " + src);

            post(new Runnable() {
                @Override
                public void run() {
                    // The listener gets the clicked index and src plus the whole image array, and
                    // only once details exist.
                    if (listener != null && newsDetails != null) {
                        listener.onWebImageClick(index, src, newsDetails.imgs);
                    }
                }
            });

        }
    }

    private class DetailsWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Turns network image loading on once the page has loaded.
            view.getSettings().setBlockNetworkImage(false);

            try {
                // The catch keeps any failure here, such as newsDetails not yet being set, from
                // leaving the callback. It then skips the exposure report.
                injectInitData(view);

                if (newsDetails.ad != null && newsDetails.ad.adInfo != null) {
                    // Exposure is reported after the data is injected, each time a page finishes
                    // loading.
                    newsDetails.ad.adInfo.reportExposure(NNFNewsDetailsWebView.this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Keeps the default URL handling.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }


    private class DetailsChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
        }
    }

    /**
     * Measures reading time. computeDuration adds the time since startTime to the stored
     * accumulated time and converts the total to timeUnit.
     */
    public static class EventTimer {
        private final TimeUnit timeUnit;
        private long startTime;
        private long occurTime;
        private long accumulatedDuration;

        EventTimer(TimeUnit timeUnit) {
            // occurTime marks when the timer was created or reset and is only read through the
            // getter and toString.
            this.occurTime = System.currentTimeMillis();
            this.startTime = System.currentTimeMillis();
            this.timeUnit = timeUnit;
            this.accumulatedDuration = 0L;
        }

        public void reset() {
            this.occurTime = System.currentTimeMillis();
            this.startTime = System.currentTimeMillis();
            this.accumulatedDuration = 0L;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        long computeDuration() {
            // Example: 5000 ms accumulated plus 3000 ms since startTime gives 8000 in
            // milliseconds. A negative result, such as after the clock moves back, is clamped to
            // 0.
            long duration = timeUnit.convert(System.currentTimeMillis() - startTime + accumulatedDuration, TimeUnit.MILLISECONDS);
            return duration >= 0L ? duration : 0L;
        }

        public void setAccumulatedDuration(long accumulatedDuration) {
            this.accumulatedDuration = accumulatedDuration;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getOccurTime() {
            return occurTime;
        }

        public long getAccumulatedDuration() {
            return accumulatedDuration;
        }

        @Override
        public String toString() {
            return "\"EventTimer\":{" +
                    "\"timeUnit\":" + timeUnit +
                    ", \"occurTime\":" + occurTime +
                    ", \"startTime\":" + startTime +
                    ", \"eventAccumulatedDuration\":" + accumulatedDuration +
                    '}';
        }
    }

    // 以下是为上报新闻阅读行为添加的方法或变量
    // ------------------------------------------------------------------------------------------------
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        NNFLogUtil.v(TAG, "onAttachedToWindow");
        // A fresh timer is made on attach, and an existing one is reset instead of replaced.
        if (eventTimer == null) {
            eventTimer = new EventTimer(TimeUnit.MILLISECONDS);
        } else {
            eventTimer.reset();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NNFLogUtil.v(TAG, "onDetachedFromWindow");
        // Without a timer, the reported duration is 0.
        long duration = (eventTimer == null) ? 0L : eventTimer.computeDuration();
        final int vScrollOffset = computeVerticalScrollOffset();
        final int vScrollRange = computeVerticalScrollRange();
        final int contentHeight = getContentHeight();

        double progress = 0.0;
        // Takes the larger of the recorded maximum and the current offset.
        int accumulatedScrollOffset = Math.max(maxScrollOffset, vScrollOffset);
        int measuredHeight = getMeasuredHeight();
        // Example: offset 1200, view height 800 and range 4000 give (1200 + 800) / 4000 = 0.5. A
        // zero range or content height leaves progress at 0 and avoids dividing by zero.
        if (vScrollRange > 0 && contentHeight > 0) {
            //最大滚动位置 + WebView高度，除以总的高度
            progress = (accumulatedScrollOffset + measuredHeight) * 1.0 / vScrollRange;
        }
        NNFLogUtil.v(TAG, "@vScrollOffset = " + accumulatedScrollOffset);
        NNFLogUtil.v(TAG, "@vScrollRange = " + vScrollRange);
        NNFLogUtil.v(TAG, "@contentHeight = " + contentHeight);
        NNFLogUtil.v(TAG, "@measuredHeight = " + measuredHeight);
        NNFLogUtil.v(TAG, "@progress = " + progress);
        // Reports only when tracking is on and an article was passed to loadNewsDetails.
        if (shouldTrackBrowse && this.newsInfo != null) {
            NNFTracker.getInstance().trackNewsBrowse(newsInfo, duration, progress);
        }
        // Cleared so that the next attach builds a new timer.
        eventTimer = null;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            NNFLogUtil.v(TAG, "可见 - onVisibilityChanged: @visibility = " +  visibility);
            // Restarts the clock on becoming visible, so time spent hidden is not counted.
            if (eventTimer != null) {
                eventTimer.setStartTime(System.currentTimeMillis());
            }
        } else {
            NNFLogUtil.v(TAG, "不可见 - onVisibilityChanged: @visibility = " +  visibility);
            // On hiding, adds the visible span to the total. For example, start at 1000 ms and
            // hide at 4000 ms adds 3000.
            if (eventTimer != null) {
                long accumulatedDuration = eventTimer.getAccumulatedDuration();
                accumulatedDuration += System.currentTimeMillis() - eventTimer.getStartTime();
                eventTimer.setAccumulatedDuration(accumulatedDuration);
                eventTimer.setStartTime(System.currentTimeMillis());
                NNFLogUtil.d(TAG, String.format("EventTimer: eventAccumulatedDuration = %d", accumulatedDuration));
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // t is the new vertical scroll top, and only its largest value is kept.
        maxScrollOffset = Math.max(maxScrollOffset, t);
    }

    @Override
    public void onHttpSuccessResponse(final NNFNewsDetails detailsModel) {
        // A success with no body is passed to the listener as a failure with code DEFAULT_ZERO.
        if (detailsModel == null) {
            NNFLogUtil.e(TAG, "内容被偷走了");
            if (listener != null) {
                listener.onWebViewPageFailure(DEFAULT_ZERO, "内容被偷走了");
            }
            return;
        }


        // Stored only when caching is enabled. A later load of the same infoId then takes the
        // cache path with its ad check.
        if (SDKConfig.getInstance().isCacheEnabled()) {
            NewsCacheUtils.cacheNewsDetails(getContext(), detailsModel);
        }

        // Renders straight away; the ad check used on the cache path is not applied here.
        renderDetails(detailsModel);

    }

    @Override
    public void onHttpErrorResponse(int errorCode, String errorMsg) {
        // The server's error code and message reach the listener unchanged.
        NNFLogUtil.e(TAG, "onHttpErrorResponse：" + errorMsg);
        if (listener != null) {
            listener.onWebViewPageFailure(errorCode, errorMsg);
        }
    }
}
