package com.torvivo.commom.http.network;

import android.content.Context;

import com.tordevia.tangshan.network.ServiceClient;
import com.torvivo.commom.http.HttpManager;

/**
 * Where the app's API lives.
 */
public class NetWorkConstant {
    /** The base URL set on HttpManager at start, through the server setting. */
    public static String getNetApi(Context context) {
        // Reads HttpManager's base URL, so init and setBaseUrl must have run first.
        return ServiceClient.serverUrl(HttpManager.getInstance().getBaseUrl());
    }
}
