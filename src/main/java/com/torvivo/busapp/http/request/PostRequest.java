/*
 * Runs a POST built by BaseBodyRequest in one of three forms: as an Observable of the parsed data,
 * or subscribed with a callback or callback proxy that returns the Disposable. Each path calls
 * build() first, then maps the ResponseBody through HttpResultFunc with the target type and
 * switches threads with RxUtil._io_main.
 */
package com.torvivo.busapp.http.request;

import com.google.gson.reflect.TypeToken;
import com.torvivo.busapp.http.callback.CallBack;
import com.torvivo.busapp.http.callback.CallBackProxy;
import com.torvivo.busapp.http.callback.CallClazzProxy;
import com.torvivo.busapp.http.func.HttpResultFunc;
import com.torvivo.busapp.http.model.HttpResult;
import com.torvivo.busapp.http.subscriber.CallBackSubscriber;
import com.torvivo.busapp.http.utils.RxUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import okhttp3.ResponseBody;

public class PostRequest extends BaseBodyRequest<PostRequest> {

    public PostRequest(String url) {
        super(url);
    }

    //执行class类型
    public <T> Observable<T> execute(CallClazzProxy<? extends HttpResult<T>, T> proxy) {

        return build()
                .generateRequest()
                .map(new HttpResultFunc<T>(proxy.getType()))
                .compose(RxUtil._io_main());
    }

    //执行回调形式
    public <T> Disposable execute(CallBack<T> callBack) {
        // The plain callback is wrapped in an anonymous CallBackProxy and sent through the proxy
        // overload.
        return execute(new CallBackProxy<HttpResult<T>, T>(callBack) {
        });
    }

    public <T> Disposable execute(CallBackProxy<? extends HttpResult<T>, T> proxy) {
        Observable<T> observable = build().toObservable(generateRequest(), proxy);
        // subscribeWith returns the CallBackSubscriber itself, which is the Disposable handed back
        // for cancelling.
        return observable.subscribeWith(new CallBackSubscriber<T>(context, proxy.getCallBack()));
    }

    private <T> Observable<T> toObservable(Observable observable, CallBackProxy<? extends HttpResult<T>, T> proxy) {
        // With no proxy the result type falls back to ResponseBody.
        return observable
                .map(new HttpResultFunc<T>(proxy != null ? proxy.getType() : new TypeToken<ResponseBody>() {
                }.getType()))
                .compose(RxUtil._io_main());
    }


}
