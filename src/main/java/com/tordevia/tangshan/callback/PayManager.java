/*
 * Runs an Alipay payment on a background thread and reports the outcome on the handler's thread
 * through callbacks the caller sets. pay starts a thread that calls PayTask.payV2 with the order
 * string and posts the result map as message 1; the handler wraps it in PayResult and branches on
 * resultStatus. The single shared instance comes from getInstance, and the static activity from
 * setActivity both builds the PayTask and shows the toasts, so setActivity must be called before
 * pay.
 */
package com.tordevia.tangshan.callback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tordevia.tangshan.R;

import java.util.Map;

public class PayManager {

    /**
     * Static, so one activity reference serves the shared instance; it must be non-null before pay
     * or any result toast.
     */
    private static Activity activity;

    /**
     * Replaces both callbacks on the shared instance; the handler reads them only when a result
     * arrives, so the callbacks set last are the ones run.
     */
    public void setCallbacks(PayAction successCallback, PayAction fallbackCallback) {
        this.successCallback = successCallback;
        this.fallbackCallback = fallbackCallback;
    }

    private PayAction successCallback;
    private PayAction fallbackCallback;

    public static void setActivity(Activity activity) {
        PayManager.activity = activity;
    }

    private static PayManager instance;

    private PayResultCallback resultCallback;

    /**
     * Creates the shared instance on first call; its Handler field is built then, bound to the
     * calling thread's Looper, so results are delivered on that thread.
     */
    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    public void pay(final String orderInfo) {
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // payV2 blocks until the payment flow finishes, which is why this runs on its own
                // thread rather than the caller's.
                PayTask alipay = new PayTask(activity);
                Log.e("0000", "zhifubao==" + alipay.getVersion());
                //调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.e("支付宝支付的结果", result.toString());

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                // The result map goes back through the handler so callbacks and toasts run on the
                // handler's thread, not on this worker thread.
                handler.sendMessage(msg);
            }
        };

        //在新线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    Log.e("支付宝支付的结果", payResult.toString());

                    //判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if (successCallback != null) {
                            successCallback.run();
                        } else {
                            if (resultCallback != null) {
                                resultCallback.onResult(resultInfo);
                            }
                        }
                    } else {
                        // Each recognized failure status shows its own message and then runs the
                        // fallback callback; a status not listed here shows nothing and runs no
                        // callback.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(activity, activity.getString(R.string.pay_result_confirm), Toast.LENGTH_LONG).show();
                            if (fallbackCallback != null) {
                                fallbackCallback.run();
                            }
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            Toast.makeText(activity, activity.getString(R.string.pay_6001), Toast.LENGTH_LONG).show();
                            if (fallbackCallback != null) {
                                fallbackCallback.run();
                            }
                        } else if (TextUtils.equals(resultStatus, "4000")) {
                            Toast.makeText(activity, activity.getString(R.string.pay_4000), Toast.LENGTH_LONG).show();
                            if (fallbackCallback != null) {
                                fallbackCallback.run();
                            }
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            Toast.makeText(activity, activity.getString(R.string.pay_6002), Toast.LENGTH_LONG).show();
                            if (fallbackCallback != null) {
                                fallbackCallback.run();
                            }
                        } else if (TextUtils.equals(resultStatus, "6004")) {
                            Toast.makeText(activity, activity.getString(R.string.pay_6004), Toast.LENGTH_SHORT).show();
                            if (fallbackCallback != null) {
                                fallbackCallback.run();
                            }
                        }
                    }
                    break;
                }
                // Shows the check message followed by msg.obj; pay itself posts only message 1.
                case 2: {
                    Toast.makeText(activity, activity.getString(R.string.check_flag) + msg.obj,
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };
}
