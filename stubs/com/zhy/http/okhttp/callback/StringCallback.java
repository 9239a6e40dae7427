/* Stand-in for okhttputils' StringCallback: what a request reports, on the main thread, with the
   response body as a string (id is always 0: no caller sets one). */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
