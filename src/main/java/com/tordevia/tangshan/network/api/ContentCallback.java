/*
 * Adapts the HTTP library's string callback: errors go to handleError, and a successful body is
 * parsed as JSON so that only its content field reaches handleContent.
 */
package com.tordevia.tangshan.network.api;

import android.util.Log;

import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ContentCallback extends StringCallback {
    @Override
    public void onError(Call call, Exception e, int id) {
        handleError(call, e, id);
    }

    @Override
    public void onResponse(String response, int id) {
        parseContent(response, id);
    }

    public abstract void handleError(Call call, Exception e, int id);

    public void parseContent(String response, int id) {
        try {
            // A body that is not JSON or lacks a content field throws here, so handleContent is
            // skipped and the failure is only printed.
            String content = new JSONObject(response).getString("content");
            Log.e("", content);
            handleContent(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public abstract void handleContent(String content);
}
