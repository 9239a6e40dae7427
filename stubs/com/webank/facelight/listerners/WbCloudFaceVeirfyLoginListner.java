/* Stand-in for the WeBank cloud face SDK's login listener (not served; name spelled as the callers spell it). */
package com.webank.facelight.listerners;

import com.webank.facelight.contants.WbFaceError;

public interface WbCloudFaceVeirfyLoginListner {
    void onLoginSuccess();

    void onLoginFailed(WbFaceError error);
}
