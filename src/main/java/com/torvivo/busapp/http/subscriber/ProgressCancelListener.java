package com.torvivo.busapp.http.subscriber;

/**
 * <pre>
 *     desc   : 取消dialog监听接口
 * </pre>
 */

public interface ProgressCancelListener {


    /**
     * Called when the progress dialog is cancelled.
     */
    void onCancelProgress();
}
