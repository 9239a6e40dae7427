/*
 * Starts a payment through one of two channels chosen by the payType text. Channel "1" gives the
 * order data to the shared PayManager and routes its outcome to the caller's success and fail
 * actions. Channel "2" reads a WeChat payment order from JSON and sends it through the WeChat
 * OpenSDK. A payType that contains neither digit does nothing.
 */
package com.tordevia.tangshan.util;

import android.app.Activity;
import android.util.Log;

import com.tordevia.tangshan.callback.PayAction;
import com.tordevia.tangshan.callback.PayManager;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class PayLauncher {

    public static void startPay(Activity context, String payType, final PayAction successAction,
                                final PayAction failAction, String orderData) {
        // contains is tested for "1" first, so a payType such as "12" takes the PayManager branch.
        if (payType.contains("1")) {
            PayManager payManager =PayManager.getInstance();
            PayManager.setActivity(context);
            // Each caller action is wrapped in a new PayAction that only forwards to it.
            payManager.setCallbacks(new PayAction() {
                @Override
                public void run() {
                    successAction.run();
                }
            }, new PayAction() {
                @Override
                public void run() {
                    failAction.run();
                }
            });
            // pay runs last, after the activity and both callbacks have been set on PayManager.
            payManager.pay(orderData);
        } else if (payType.contains("2")) {
            // 微信
            try {

                // 解析订单数据
                JSONObject weixinOrderJson = new JSONObject(orderData);
                Log.i("weixinPay", weixinOrderJson.toString());
                // 支付请求
                PayReq request = new PayReq();
                // 应用ID
                request.appId = weixinOrderJson.getString("appid");
                // 商户ID
                request.partnerId = weixinOrderJson.getString("partnerid");
                // 预支付订单
                request.prepayId = weixinOrderJson.getString("prepayid");
                // 随机字符串
                request.nonceStr = weixinOrderJson.getString("noncestr");
                // 时间戳
                request.timeStamp = weixinOrderJson.getString("timestamp");
                // The "package" key goes into packageValue. Every key read here must be present,
                // or getString throws before sendReq is reached.
                request.packageValue = weixinOrderJson.getString("package");
                // 签名
                request.sign = weixinOrderJson.getString("sign");

                // 创建IWXAPI下单对象
                IWXAPI api = WXAPIFactory.createWXAPI(context, null);
                // 注册到微信
                api.registerApp(weixinOrderJson.getString("appid"));
                // 发送支付请求
                api.sendReq(request);
            } catch (JSONException e) {
                // A missing key or malformed orderData ends here after printing the stack trace,
                // and nothing is sent to WeChat.
                e.printStackTrace();
            }
        }
    }
}
