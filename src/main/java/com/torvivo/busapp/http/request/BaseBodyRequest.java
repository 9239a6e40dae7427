/*
 * Base for body-carrying POST requests: it holds raw JSON, a ready RequestBody or the inherited
 * params, and turns them into a call on the API interface with the token read at construction.
 * JSON takes priority over the other two.
 */
package com.torvivo.busapp.http.request;

import com.torvivo.busapp.http.HttpManager;
import com.torvivo.busapp.http.utils.RequestBodyUtil;

import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * <pre>
 *     desc   : POST请求
 * </pre>
 */

public abstract class BaseBodyRequest<R extends BaseBodyRequest> extends BaseRequest<R> {

    protected RequestBody requestBody;
    protected String json;
    protected String token;

    public BaseBodyRequest(String url) {
        super(url);
       // The token is read once here, so a token changed later is not seen by this request object.
       token= HttpManager.getInstance().getToken();
    }

    public R upJson(String json) {
        this.json = json;
        return (R) this;
    }

    public R requestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return (R) this;
    }

    private RequestBody getRequestBody() {
        // A body set through requestBody is sent as it is; otherwise one is built from params.
        return requestBody != null ? requestBody : RequestBodyUtil.getRequestBody(params.paramsMap);
    }

    @Override
    protected Observable<ResponseBody> generateRequest() {
        Observable<ResponseBody> observable;
        // When params are used instead, RequestBodyUtil adds its signing fields into
        // params.paramsMap itself, so those keys remain in the params after the call.
        if (json != null) {
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            observable = apiManager.postJson(url, body,token);

        } else
            observable = apiManager.postBody(url, getRequestBody(),token);
        return observable;
    }


}
