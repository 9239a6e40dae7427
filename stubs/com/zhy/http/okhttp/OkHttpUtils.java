/* Stand-in for okhttputils' OkHttpUtils (com.zhy:okhttputils, not served): the two request builders the
   monthly-ticket screens start from; the HTTP itself is done by OkHttp. */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;

public class OkHttpUtils {
    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
