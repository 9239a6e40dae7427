/*
 * No-argument callback that PayManager runs after an Alipay payment result.
 */
package com.tordevia.tangshan.callback;

public interface PayAction {
    void run();
}
