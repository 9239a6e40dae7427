/*
 * Declares a Retrofit endpoint that fetches a user's third-party ids, sending the session id as a
 * header and the token as a query parameter.
 */
package com.torvivo.commom.http.network;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

@SuppressWarnings("ALL")
public interface NetworkService {

    /**
     * 第三方应用用户信息（open id、union id、user id）
     */
    @POST("user/thirdy/info")
    Observable<ResponseBody> getThirdyInfo(@Header("sessionid") String sessionid, @Body RequestBody body, @Query("token") String token);
}
