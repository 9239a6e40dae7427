/*
 * Process-wide holder for the HTTP base URL and token, plus a session id read from user settings.
 * init must run before getInstance or any static getter is used. It keeps the application context.
 */
package com.torvivo.commom.http;

import android.content.Context;

import com.torvivo.commom.user.UserUtils;

/**
 * Holds the base URL and token of the app's HTTP library.
 */
public class HttpManager {
    private static HttpManager instance;
    private Context context;
    private String baseUrl;
    private String token;

    /**
     * Each call replaces the instance, which drops any base URL or token set before.
     */
    public static void init(Context context) {
        instance = new HttpManager();
        instance.context = context.getApplicationContext();
    }

    public static HttpManager getInstance() {
        return instance;
    }

    public HttpManager setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public HttpManager setToken(String token) {
        this.token = token;
        return this;
    }

    /**
     * Static, unlike its setter, but reads the same instance that init created.
     */
    public static String getToken() {
        return instance.token;
    }

    /** The logged-in user's session id. */
    public static String getSessionId() {
        return UserUtils.getSessionid(instance.context);
    }
}
