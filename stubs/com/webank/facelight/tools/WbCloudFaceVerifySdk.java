/* Stand-in for the WeBank cloud face verification SDK (not served; the verification is done by WeBank's
   servers, which cannot be had here): initSdk reports a failed login, so the face is not verified, unless
   a test's own call of passNextForTest lets the next login succeed and its verification pass. What
   WeBank's servers would tell the card back end (standin.YearlyService) is kept by face id. */
package com.webank.facelight.tools;

import android.content.Context;
import android.os.Bundle;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.ui.FaceVerifyStatus;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class WbCloudFaceVerifySdk {
    private static final WbCloudFaceVerifySdk instance = new WbCloudFaceVerifySdk();
    private static final Set<String> verified = new HashSet<>();
    private static boolean passNext;
    private String faceId;

    public static WbCloudFaceVerifySdk getInstance() {
        return instance;
    }

    /** A test's own call: the next verification logs in and passes. */
    public static synchronized void passNextForTest() {
        passNext = true;
    }

    /** Whether the verification of this face id passed. */
    public static synchronized boolean verified(String faceId) {
        return verified.contains(faceId);
    }

    /**
     * Only the faceId of the input data is kept; the rest of the bundle is ignored.
     */
    public void initSdk(Context context, Bundle data, WbCloudFaceVeirfyLoginListner listener) {
        synchronized (WbCloudFaceVerifySdk.class) {
            if (!passNext) {
                listener.onLoginFailed(new WbFaceError("WBFaceErrorDomainNoService", "-1", "人脸核身服务不可用",
                        "no face verification service in this build"));
                return;
            }
            passNext = false;
        }
        faceId = ((InputData) data.getSerializable("inputData")).faceId;
        listener.onLoginSuccess();
    }

    public void startWbFaceVeirifySdk(Context context, WbCloudFaceVeirfyResultListener listener) {
        synchronized (WbCloudFaceVerifySdk.class) {
            verified.add(faceId);
        }
        // Passes at once with no capture screen, unlike the WeBank SDK, which shows one.
        listener.onFinish(new WbFaceVerifyResult(true));
    }

    public static class InputData implements Serializable {
        final String faceId;

        public InputData(String faceId, String orderNo, String appId, String appVersion, String nonce,
                         String userId, String sign, FaceVerifyStatus.Mode mode, String keyLicence) {
            this.faceId = faceId;
        }
    }
}
