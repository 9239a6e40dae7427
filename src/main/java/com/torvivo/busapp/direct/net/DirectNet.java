/*
 * Posts a request to a given API path and hands the reply, decoded with Gson into the caller's
 * class, to a NetCallback on the main thread. requestHandleTrackData is the entry point. When
 * UserData has no open id yet, it first calls getUser, which fetches the user's ids with the
 * session id and token, stores them in UserData and then continues into getUrl; otherwise it goes
 * straight to getUrl. getUrl adds merchant and OAuth fields plus the stored ids to the caller's
 * map and sends it. setDialogListener must be called before a request, because every callback uses
 * the listener without a null check.
 */
package com.torvivo.busapp.direct.net;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.torvivo.busapp.direct.bean.UserData;
import com.torvivo.busapp.direct.bean.UserDirectBean;
import com.torvivo.commom.http.network.NetWorkConstant;
import com.torvivo.commom.http.network.NetworkClient;
import com.torvivo.commom.http.network.NetworkService;
import com.torvivo.commom.http.network.RequestUtil;
import com.torvivo.commom.user.UserUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class DirectNet<T> {
    /**
     * Gets either the decoded bean or the failure text 请求失败; every failure path in both steps
     * sends that same text.
     */
    private NetCallback listener;
    String api;
    /**
     * Set by requestHandleTrackData and read by getUrl, including when getUrl runs later from
     * getUser's callback.
     */
    Context mContext;
    private String token = null;
    private String apiUser = null;

    //设置回调监听
    public void setDialogListener(NetCallback listener) {
        this.listener = listener;
    }

    /**
     * 启动请求数据
     *
     * @param params
     */
    public void requestHandleTrackData(final Context context, final Class<T> clazz, final String myApi, final Map<Object, Object> params) {
        mContext = context;
        // Once getUser has stored an open id, later requests skip the user lookup; a null OPEN_ID
        // in that reply leaves it null, so the next request looks the user up again.
        if(UserData.getOpenId() == null) {
            getUser(mContext, clazz,myApi, params);
        } else {
            getUrl(clazz,myApi, params);
        }
    }

    private void getUrl(final Class<T> clazz,final String myApi, final Map<Object, Object> params) {
        api = NetWorkConstant.getNetApi(mContext);
        // replace removes every occurrence, so a base of the form base/city-api/ becomes base/;
        // getUser keeps the unstripped base.
        api = api.replace("city-api/", "");
        // These puts write into the caller's own map and overwrite any same keys it already holds.
        params.put("MERCHANT_NO", "YOUR_MERCHANT_NO");
        params.put("OAUTH_APPID", "YOUR_APP_ID");
        params.put("OAUTH_APP_VERSION", "1.0");
        params.put("OAUTH_METHOD","MD5");
        params.put("OPEN_ID",UserData.getOpenId());
        params.put("UNION_ID",UserData.getUnionId());
        // Built only after every field is in the map, so the body carries all of them.
        RequestBody requestBody = RequestUtil.getRequestBody(mContext, params);
        NetService networkService = NetworkClient.getInstance().create(NetService.class, api);
        // Network work runs on the io scheduler and callbacks on the main thread, so the listener
        // may touch views.
        networkService.getNetJdx(myApi, requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseBody stringResponse) {
                        try {
                            // string() reads and consumes the body, so it can be read only once.
                            String json = stringResponse.string();
                            Gson gson = new Gson();
                            // Gson returns null for an empty body, so listener.success can receive
                            // a null bean. A body that is not JSON of clazz is a failure.
                            T bean = gson.fromJson(json, clazz);
                            listener.success(bean);
                        } catch (IOException | JsonParseException e) {
                            e.printStackTrace();
                            listener.failure("请求失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport and HTTP errors lose their cause here; the listener only sees
                        // the fixed text.
                        listener.failure("请求失败");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 获取userId
     * @param context
     * @param clazz
     * @param myApi 请求地址
     * @param params 参数
     */
    private void getUser(Context context, final Class<T> clazz,final String myApi, final Map<Object, Object> params) {
        final String sessionid = UserUtils.getSessionid(context);
        token = "YOUR_TOKEN";
        apiUser = NetWorkConstant.getNetApi(context);
        // A separate map, so the caller's params stay unchanged until getUrl adds to them.
        Map<Object, Object> user_params = new HashMap<>();
        user_params.put("THIRDY_APP_ID", "YOUR_APP_ID");
        RequestBody requestBody = RequestUtil.getSessionRequestBody(context, user_params, sessionid, token);
        // Bound to the full base from NetWorkConstant, unlike getUrl, which strips city-api/.
        NetworkService networkService = NetworkClient.getInstance().create(NetworkService.class, apiUser);
        // The session id and token go both into the request body and as separate arguments of the
        // call.
        networkService.getThirdyInfo(sessionid, requestBody,token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseBody stringResponse) {
                        String json = null;
                        UserDirectBean bean = null;
                        try {
                            // When the read or the decode fails, bean stays null, and the bean
                            // check below reports the failure.
                            json = stringResponse.string();
                            Gson gson = new Gson();
                            bean = gson.fromJson(json, UserDirectBean.class);
                        } catch (IOException | JsonParseException e) {
                            e.printStackTrace();
                        }
                        // Only RSPCD "000000" counts as success; any other code, or a read or
                        // decode error, leaves the user data unset and the listener gets a failure.
                        if(bean != null && "000000".equals(bean.getRSPCD()) ) {
                            // BODY is read without a null check once RSPCD is 000000.
                            UserData.setOpenId(bean.getBODY().getOPEN_ID());
                            UserData.setThirdyAppId(bean.getBODY().getTHIRDY_APP_ID());
                            UserData.setUnionId(bean.getBODY().getUNION_ID());
                            UserData.setUserId(bean.getBODY().getUSER_ID());
                            // Chains the original request with the same class, path and params,
                            // now that the ids are stored.
                            getUrl(clazz,myApi,params);
                        } else {
                            listener.failure("请求失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.failure("请求失败");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
