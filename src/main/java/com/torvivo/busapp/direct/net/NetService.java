package com.torvivo.busapp.direct.net;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The ticket API: one signed JSON body posted to a path relative to the API address.
 */
public interface NetService {
    @POST
    Observable<ResponseBody> getNetJdx(@Url String api, @Body RequestBody body);
}
