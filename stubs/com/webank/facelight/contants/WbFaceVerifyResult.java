/* Stand-in for the WeBank cloud face SDK's WbFaceVerifyResult (not served): the outcome of a verification.
   The stand-in SDK makes one only for a verification that a test let pass. */
package com.webank.facelight.contants;

public class WbFaceVerifyResult {
    private boolean success;
    private String liveRate;
    private String similarity;
    private WbFaceError error;

    public WbFaceVerifyResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getLiveRate() {
        return liveRate;
    }

    public String getSimilarity() {
        return similarity;
    }

    public WbFaceError getError() {
        return error;
    }
}
