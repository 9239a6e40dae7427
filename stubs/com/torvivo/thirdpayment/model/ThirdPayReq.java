/* Stand-in for the in-house payment SDK's pre-order request. */
package com.torvivo.thirdpayment.model;

public class ThirdPayReq {
    private String THIRD_ORDER_ID;

    public ThirdPayReq(String orderId, String subject, double amount, String payway) {
    }

    public String getTHIRD_ORDER_ID() {
        return THIRD_ORDER_ID;
    }

    public void setTHIRD_ORDER_ID(String THIRD_ORDER_ID) {
        this.THIRD_ORDER_ID = THIRD_ORDER_ID;
    }

    public void setSESSION_ID(String SESSION_ID) {
    }
}
