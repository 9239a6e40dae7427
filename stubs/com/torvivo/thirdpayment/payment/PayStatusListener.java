/* Stand-in for the in-house payment SDK's payment-result callback. */
package com.torvivo.thirdpayment.payment;

public interface PayStatusListener {
    void onSucceed(String result);

    void onFailure(String errCode, String errMsg);

    void onCancel();
}
