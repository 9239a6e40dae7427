/*
 * Callback interface with a single no-argument submit action.
 */
package com.torvivo.busapp.framework.cordova.tips;

public interface Tips2Callback {
    void submit();
}
