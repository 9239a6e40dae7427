/*
 * Callback with five outcomes: success, failure message, progress value, error message and
 * cancellation.
 */
package com.tordevia.tangshan.util;

/**
 * 结果回调接口
 */
public interface ResultCallback {

    void onSuccess();

    void onFailure(String message);

    void onProgress(int progress);

    void onError(String errorMessage);

    void onCancel();

}
