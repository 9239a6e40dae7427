package com.torvivo.busapp.direct.bean;

/**
 * An order's payment state: PAY_STATE "1" paid, "0" not yet; ROUTE_TYPE 2 is a round trip. Price in fen.
 */
public class PayDetailBean {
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
         * A string: only "1" counts as paid on the result screen.
         */
        private String PAY_STATE;
        /**
         * Whole fen: 1250 is 12.50 yuan.
         */
        private int PAY_PRICE;
        private int ROUTE_TYPE;

        public String getPAY_STATE() {
            return PAY_STATE;
        }

        public int getPAY_PRICE() {
            return PAY_PRICE;
        }

        public int getROUTE_TYPE() {
            return ROUTE_TYPE;
        }
    }
}
