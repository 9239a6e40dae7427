package com.torvivo.busapp.direct.utils;

/**
 * What the payment result screen asks the buying screen to do: "3" done, "-1" leave, "isReturn" buy the way back.
 */
public class PayStutasEvent {
    private String payStatus;

    /**
     * Statuses are strings, so compare them with equals.
     */
    public PayStutasEvent(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getPayStatus() {
        return payStatus;
    }
}
