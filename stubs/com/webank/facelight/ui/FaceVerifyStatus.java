/* Stand-in for the WeBank cloud face SDK's FaceVerifyStatus (not served): the verification mode. */
package com.webank.facelight.ui;

public class FaceVerifyStatus {
    public enum Mode {
        REFLECTION
    }
}
