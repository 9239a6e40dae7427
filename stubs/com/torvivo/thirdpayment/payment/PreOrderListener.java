/* Stand-in for the in-house payment SDK's pre-order callback. */
package com.torvivo.thirdpayment.payment;

public interface PreOrderListener {
    void onPreorder(String thirdOrderNo);

    void onFailure(String errCode, String errMsg);
}
