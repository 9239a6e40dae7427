/* Stand-in for the WeBank cloud face SDK's result listener (not served; name spelled as the callers spell it). */
package com.webank.facelight.listerners;

import com.webank.facelight.contants.WbFaceVerifyResult;

public interface WbCloudFaceVeirfyResultListener {
    void onFinish(WbFaceVerifyResult result);
}
