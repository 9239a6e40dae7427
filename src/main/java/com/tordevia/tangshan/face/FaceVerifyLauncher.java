/*
 * Starts a WeBank cloud face check and reports its outcome through a FaceVerifyCallback. The
 * caller's order number, sign, face id and nonce are packed with the current AppConfig.userId into
 * the SDK input data and an option bundle. Control then runs in two stages: initSdk logs in, and
 * only its success listener starts the verification, whose finish listener maps the result to the
 * callback. Every outcome branch, login failure included, calls the callback exactly once:
 * onSuccess only when the SDK reports success, onFailure otherwise.
 */
package com.tordevia.tangshan.face;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tordevia.tangshan.util.AppConfig;
import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyStatus;

/**
 * 人脸识别启动器
 * 封装 WeBank 刷脸 SDK 初始化与启动，并通过回调通知结果
 */
public class FaceVerifyLauncher {

    /**
     * 初始化并启动人脸识别流程
     *
     * @param context  上下文
     * @param orderNo  订单号
     * @param sign     签名
     * @param faceId   人脸识别ID
     * @param nonce    随机数
     * @param callback 识别结果回调
     */
    public static void startFaceVerify(final Context context,
                                       String orderNo, String sign, String faceId, String nonce,
                                       final FaceVerifyCallback callback) {
        // Everything the SDK needs travels in this bundle, and initSdk reads it, so it must be
        // filled before that call.
        Bundle bundle = new Bundle();
        // AppConfig.userId is read at call time, so it must be set before verification starts.
        WbCloudFaceVerifySdk.InputData inputData = new WbCloudFaceVerifySdk.InputData(
                faceId, orderNo, "YOUR_WBCLOUD_APP_ID", "1.0.0", nonce, AppConfig.userId, sign, FaceVerifyStatus.Mode.REFLECTION,
                "YOUR_WBCLOUD_KEY_LICENCE"
        );
        // The input data goes under the key "inputData"; this key and the option keys below are
        // plain strings that must match the names the SDK looks up.
        bundle.putSerializable("inputData", inputData);
        bundle.putBoolean("showSuccessPage", false);
        bundle.putBoolean("showFailPage", false);
        bundle.putString("colorMode", "black");
        bundle.putBoolean("videoUpload", false);
        bundle.putBoolean("enableCloseEyes", false);
        bundle.putBoolean("playVoice", true);
        bundle.putString("compareType", "idCard");

        // Verification is started only from the login success listener, so a failed login never
        // reaches face capture.
        WbCloudFaceVerifySdk.getInstance().initSdk(context, bundle, new WbCloudFaceVeirfyLoginListner() {
            @Override
            public void onLoginSuccess() {
                Log.i("onLoginSuccess-----", "onLoginSuccess");
                WbCloudFaceVerifySdk.getInstance().startWbFaceVeirifySdk(context, new WbCloudFaceVeirfyResultListener() {
                    @Override
                    public void onFinish(WbFaceVerifyResult wbFaceVerifyResult) {
                        // A null result is not dereferenced; the else branch treats it as a
                        // failure.
                        if (wbFaceVerifyResult != null) {
                            if (wbFaceVerifyResult.isSuccess()) {
                                Log.e("onFinish", "刷脸成功! liveRate="
                                        + wbFaceVerifyResult.getLiveRate() + "; similarity=" + wbFaceVerifyResult.getSimilarity());
                                // Only the SDK's own success flag decides success. The sign,
                                // liveRate and similarity values are never checked here.
                                callback.onSuccess();
                            } else {
                                WbFaceError error = wbFaceVerifyResult.getError();
                                // onFailure is sent before the error details are logged, so the
                                // caller hears of the failure even when the SDK gives no error
                                // object.
                                callback.onFailure();
                                if (error != null) {
                                    Log.e("onFinish", "刷脸失败！domain=" + error.getDomain() + " ;code= "
                                            + error.getCode() + " ;desc=" + error.getDesc() + ";reason=" + error.getReason());
                                    // Only a compare-server error also logs the live rate and
                                    // similarity of the result.
                                    if (error.getDomain().equals("WBFaceErrorDomainCompareServer")) {
                                        Log.e("onFinish", "对比失败，liveRate=" + wbFaceVerifyResult.getLiveRate()
                                                + "; similarity=" + wbFaceVerifyResult.getSimilarity());
                                    }
                                } else {
                                    Log.e("onFinish", "sdk返回error为空！");
                                }
                            }
                        } else {
                            Log.e("onFinish", "sdk返回结果为空！");
                            callback.onFailure();
                        }
                    }
                });
            }

            @Override
            public void onLoginFailed(WbFaceError error) {
                Log.e("onLoginFailed", "onLoginFailed!");
                // The callback hears of the failure first; the toast below is only for the user
                // and appears only when the SDK supplies an error.
                callback.onFailure();
                if (error != null) {
                    Log.d("onLoginFailed", "登录失败！domain=" + error.getDomain() + " ;code= "
                            + error.getCode() + " ;desc=" + error.getDesc() + ";reason=" + error.getReason());
                    // A parameter-domain error points at the inputs passed in, such as the order
                    // number, face id, nonce or sign, rather than at the network.
                    if (error.getDomain().equals("WBFaceErrorDomainParams")) {
                        Toast.makeText(context, "传入参数有误！" + error.getDesc(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "登录刷脸sdk失败！" + error.getDesc(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // With no error object the user sees no toast; only the log records it.
                    Log.e("onLoginFailed", "sdk返回error为空！");
                }
            }
        });
    }
}
