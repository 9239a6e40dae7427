package com.torvivo.busapp.direct.bean;

/**
 * Reply to an order: its number and what the payment SDK needs to pay it.
 */
public class OrderAddBean {
    private String RSPCD;
    private String RSPMSG;
    private BODYBean BODY;

    public String getRSPCD() {
        return RSPCD;
    }

    public String getRSPMSG() {
        return RSPMSG;
    }

    public BODYBean getBODY() {
        return BODY;
    }

    public static class BODYBean {
        /**
         * The payment-detail request keys an order under the same name, ORDER_NO.
         */
        private String ORDER_NO;
        private String PAYMENT;
        private String PAYMENT_STR;

        public String getORDER_NO() {
            return ORDER_NO;
        }

        public String getPAYMENT() {
            return PAYMENT;
        }

        public String getPAYMENT_STR() {
            return PAYMENT_STR;
        }
    }
}
