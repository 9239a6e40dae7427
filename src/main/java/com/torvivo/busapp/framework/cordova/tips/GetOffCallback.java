/*
 * Two-outcome callback: MaxTipsDialog calls confirm or cancel after it closes itself.
 */
package com.torvivo.busapp.framework.cordova.tips;

public interface GetOffCallback {
    void confirm();

    void cancel();
}
