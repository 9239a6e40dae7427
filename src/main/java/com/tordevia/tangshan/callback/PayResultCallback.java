/*
 * Callback receiving the result string PayManager passes on after a successful payment.
 */
package com.tordevia.tangshan.callback;

public interface PayResultCallback {
    void onResult(String result);
}
