/*
 * Receives the pass or fail outcome of a face verification run.
 */
package com.tordevia.tangshan.face;

/**
 * 人脸识别回调接口
 */
public interface FaceVerifyCallback {
    void onSuccess();
    void onFailure();
}
