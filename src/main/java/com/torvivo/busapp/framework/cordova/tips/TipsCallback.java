/*
 * Callback interface with a single no-argument close action.
 */
package com.torvivo.busapp.framework.cordova.tips;

public interface TipsCallback {
    void close();
}
