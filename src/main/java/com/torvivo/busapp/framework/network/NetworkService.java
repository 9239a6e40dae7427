package com.torvivo.busapp.framework.network;

import com.torvivo.busapp.bean.AppUpgradeMsgBean;
import com.torvivo.busapp.bean.NowBusResp;
import com.torvivo.busapp.bean.SplashAdResponse;
import com.torvivo.busapp.bean.TrackPointResp;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

@SuppressWarnings("ALL")
public interface NetworkService {

    @POST("bus/bus/querynowstation")
    Observable<NowBusResp> getNowBusStation(@Body RequestBody body, @Query("token") String token);


    @POST("bus/track_point/list")
    Observable<TrackPointResp> getTrackPoint(@Body RequestBody body, @Query("token") String token);

    @POST("ad/list")
    Observable<SplashAdResponse> getSplashAdInfo(@Body RequestBody body, @Query("token") String token);

    @Streaming
    @GET()
    Observable<ResponseBody>downloadAdImg(@Url String imgUrl);

    /**
     * 检测app版本是否需要更新
     */
    @POST("system/app_version/check/v2")
    Observable<AppUpgradeMsgBean>checkAppUpgrade(@Body RequestBody requestBody, @Query("token")String token);
}
