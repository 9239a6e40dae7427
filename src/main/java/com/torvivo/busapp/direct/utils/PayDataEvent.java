package com.torvivo.busapp.direct.utils;

/**
 * A payment attempt ended (paid or not): the order and how it was to be paid.
 */
public class PayDataEvent {
    private String orderId;
    private String payType;
    private String paymentStr;

    /**
     * All three are set only here; the event has no setters.
     */
    public PayDataEvent(String orderId, String payType, String paymentStr) {
        this.orderId = orderId;
        this.payType = payType;
        // paymentStr is carried as given, whether or not the payment went through.
        this.paymentStr = paymentStr;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayType() {
        return payType;
    }

    public String getPaymentStr() {
        return paymentStr;
    }
}
