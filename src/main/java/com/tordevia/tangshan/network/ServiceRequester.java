/*
 * Runs the query, submit and refund order requests off the main thread and delivers their outcome
 * on it. Each public call shows a non-cancelable loading dialog. A worker thread then builds and
 * signs a JSON payload, sends it through ServiceClient.sendRequest and posts a message to the
 * main-looper handler, which dismisses the dialog and forwards the outcome to the callback. One
 * dialog and one callback serve all requests on an instance, so the callback must be set before a
 * reply arrives, and the first reply to arrive closes the dialog.
 */
package com.tordevia.tangshan.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.tordevia.tangshan.dialog.LoadingDialog;
import com.tordevia.tangshan.util.AppConfig;
import com.tordevia.tangshan.util.AppDes;

import org.json.JSONObject;

public class ServiceRequester {

    /**
     * Read on the main thread when a message arrives; if null, the outcome is dropped, but the
     * dialog is still dismissed first.
     */
    private ResultCallback callback;
    private LoadingDialog dialog;
    private Context context;

    public ServiceRequester(Context context) {
        this.context = context;
        dialog = new LoadingDialog(context, "");
        dialog.setCancelable(false);
    }

    /**
     * Bound to the main looper so that dialog and callback work run on the UI thread although the
     * messages come from worker threads.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            dismissDialog();
            // Code 0 follows an exception or an empty refund reply, 1 an empty query or submit
            // reply, and 3012, 3013 and 3014 carry the reply text of query, submit and refund.
            if (0 == msg.what) {
                if (callback == null)
                    return;
                callback.onStatus("0");
            } else if (1 == msg.what) {
                if (callback == null)
                    return;
                callback.onStatus("1"); //网络错误
            } else if (3012 == msg.what) {
                if (callback == null)
                    return;
                callback.onResult("3012", msg.obj.toString());
            } else if (3013 == msg.what) {
                if (callback == null)
                    return;
                callback.onResult("3013", msg.obj.toString());
            } else if (3014 == msg.what) {
                if (callback == null)
                    return;
                callback.onResult("3014", msg.obj.toString());
            }
        }
    };

    /**
     * 关闭对话框
     */
    private void dismissDialog() {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void showDialog() {
        // Builds the dialog if none exists, with the same settings as the constructor.
        if (dialog == null) {
            dialog = new LoadingDialog(context, "");
            dialog.setCancelable(false);
        }
        dialog.show();
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * 查询订单，结果以3012回调
     */
    public void queryOrder(final String orderNo, final String orderName) {
        // The dialog is shown before the thread starts and stays up until the handler gets this
        // request's message.
        showDialog();
        new Thread(new Runnable() {

            String json = "";

            @Override
            public void run() {
                try {
                    JSONObject dataSet = new JSONObject();
                    dataSet.put("IMEI", AppConfig.imei);
                    dataSet.put("USERID", AppConfig.userId);
                    dataSet.put("", orderName);
                    dataSet.put("ORDERNO", orderNo);
                    // CALLTIME is the current time in epoch milliseconds.
                    dataSet.put("CALLTIME", System.currentTimeMillis());
                    // With an empty key array, buildSignString joins no fields, so AppDes.MD5
                    // covers only AppConfig.signKey; SIGN is added after the fields.
                    String sign = AppDes.MD5(ServiceClient.buildSignString(dataSet, new String[]{}));
                    dataSet.put("SIGN", sign);
                    json = dataSet.toString();
                    // Removes every backslash from the serialized JSON, including the escapes that
                    // toString adds, such as the one before "/".
                    json = json.replace("\\", "");

                    String result = ServiceClient.sendRequest("", json);
                    // A non-empty reply goes out as message 3012 with its text; an empty one,
                    // which sendRequest also returns on failure, goes out as status 1.
                    if (!TextUtils.isEmpty(result)) {
                        Message message = new Message();
                        message.what = 3012;
                        message.obj = result;
                        handler.sendMessage(message);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    // Exceptions are logged only in debug builds, but each one is reported to the
                    // handler as status 0, so the dialog still closes.
                    if (AppConfig.debug) {
                        Log.e("", e.toString());
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    /**
     * 提交订单，结果以3013回调
     */
    public void submitOrder(final String orderName, final String recordNo, final String orderNo) {
        showDialog();
        new Thread(new Runnable() {

            String json = "";

            @Override
            public void run() {
                try {
                    JSONObject dataSet = new JSONObject();
                    dataSet.put("IMEI", AppConfig.imei);
                    dataSet.put("USERID", AppConfig.userId);
                    dataSet.put("", recordNo);
                    dataSet.put("ONAME", orderName);
                    dataSet.put("ORDERNO", orderNo);
                    dataSet.put("CALLTIME", System.currentTimeMillis());
                    // Signed the same way as queryOrder; this payload also carries ONAME and the
                    // record number.
                    String sign = AppDes.MD5(ServiceClient.buildSignString(dataSet, new String[]{}));
                    dataSet.put("SIGN", sign);
                    json = dataSet.toString();
                    json = json.replace("\\", "");

                    String result = ServiceClient.sendRequest("", json);
                    if (!TextUtils.isEmpty(result)) {
                        Message message = new Message();
                        // Submit replies are tagged 3013.
                        message.what = 3013;
                        message.obj = result;
                        handler.sendMessage(message);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    if (AppConfig.debug) {
                        Log.e("", e.toString());
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    /**
     * 订单退款，结果以3014回调
     */
    public void refundOrder(final String orderName, final String recordNo, final String orderNo) {
        showDialog();

        new Thread(new Runnable() {

            String json = "";

            @Override
            public void run() {
                try {
                    JSONObject dataSet = new JSONObject();
                    dataSet.put("IMEI", AppConfig.imei);
                    dataSet.put("USERID", AppConfig.userId);
                    dataSet.put("", recordNo);
                    dataSet.put("ONAME", orderName);
                    dataSet.put("ORDERNO", orderNo);
                    dataSet.put("CALLTIME", System.currentTimeMillis());
                    String sign = AppDes.MD5(ServiceClient.buildSignString(dataSet, new String[]{}));
                    dataSet.put("SIGN", sign);
                    json = dataSet.toString();
                    json = json.replace("\\", "");

                    String result = ServiceClient.sendRequest("", json);
                    if (!TextUtils.isEmpty(result)) {
                        Message message = new Message();
                        // Refund replies are tagged 3014.
                        message.what = 3014;
                        message.obj = result;
                        handler.sendMessage(message);
                    } else {
                        // An empty refund reply is reported as status 0, the same code used for
                        // exceptions.
                        handler.sendEmptyMessage(0);
                    }
                } catch (Exception e) {
                    if (AppConfig.debug) {
                        Log.e("", e.toString());
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessage(0);
                }
            }
        }).start();
    }
}
