/*
 * Unwraps an HttpResult inside an RxJava map step: a success passes on its data, and any other
 * code becomes a ServerException that ends the stream with an error.
 */
package com.torvivo.busapp.http.func;

import com.torvivo.busapp.http.exception.HttpServiceException;
import com.torvivo.busapp.http.exception.ServerException;
import com.torvivo.busapp.http.model.HttpResult;

import io.reactivex.functions.Function;

public class HandleFunc<T> implements Function<HttpResult<T>, T> {

    @Override
    public T apply(HttpResult<T> tHttpResult) throws Exception {

        if (HttpServiceException.isOk(tHttpResult)) {
            NoResponse noResponse = new NoResponse();
            // A success with null data yields a NoResponse instead, since an RxJava map function
            // may not return null.
            return tHttpResult.getData() == null ? (T) noResponse : tHttpResult.getData();
        }else if(tHttpResult.getCode().equals("400011")||tHttpResult.getCode().equals("400003")){
            throw new ServerException(tHttpResult.getCode(), "服务器开小差了,程序员哥哥正在紧急修复");
        } else {
            throw new ServerException(tHttpResult.getCode(), tHttpResult.getMsg());
        }

    }
}
