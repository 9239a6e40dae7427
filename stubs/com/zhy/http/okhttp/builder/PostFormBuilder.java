/* Stand-in for okhttputils' PostFormBuilder: a multipart form POST of string params and files. */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFormBuilder {
    private String url;
    /**
     * Every form is multipart here, even with no files, whereas the library sends url-encoded form
     * data when no file is added.
     */
    private final MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder params(Map<String, String> params) {
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.addFormDataPart(param.getKey(), param.getValue());
        }
        return this;
    }

    public PostFormBuilder addFile(String name, String filename, File file) {
        body.addFormDataPart(name, filename, RequestBody.create(MediaType.parse("application/octet-stream"), file));
        return this;
    }

    public RequestCall build() {
        return new RequestCall(new Request.Builder().url(url).post(body.build()).build());
    }
}
