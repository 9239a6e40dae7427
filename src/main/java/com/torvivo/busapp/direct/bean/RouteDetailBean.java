/*
 * Parsed reply listing the departures of a route direction. BODY gives the first selling DATE and
 * one LISTBean per departure, with its time, prices, discount, ticket and seat counts, and the
 * days it rides. Two fields, sel and open, do not come from the reply; the screens set them as a
 * row is picked or opened.
 */
package com.torvivo.busapp.direct.bean;

import java.util.List;

/**
 * A route direction's departures for one ticket type, from the first date they sell. Prices in fen, for the
 * whole ticket.
 */
public class RouteDetailBean {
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
        private String DATE;
        private List<LISTBean> LIST;

        public String getDATE() {
            return DATE;
        }

        public List<LISTBean> getLIST() {
            return LIST;
        }

        public static class LISTBean {
            private int DEPART_PLAN_ID;
            private String DEPART_TIME;
            private int HAS_DISCOUNT;
            /**
             * Both prices are whole fen, so 1500 is 15.00 yuan, and an int keeps any fraction of a
             * yuan exact.
             */
            private int TICKET_PRICE;
            private int DISCOUNT_PRICE;
            private String DISCOUNT_DESC;
            private int HAS_TICKET;
            private int CAN_SELL_SEAT_COUNT;
            /**
             * The days this departure rides, one string per day.
             */
            private List<String> DAY_LIST;
            /** Picked in the list, and (week and month) showing its days: screen state only. */
            private transient boolean sel, open;

            public int getDEPART_PLAN_ID() {
                return DEPART_PLAN_ID;
            }

            public String getDEPART_TIME() {
                return DEPART_TIME;
            }

            public int getHAS_DISCOUNT() {
                return HAS_DISCOUNT;
            }

            public int getTICKET_PRICE() {
                return TICKET_PRICE;
            }

            public int getDISCOUNT_PRICE() {
                return DISCOUNT_PRICE;
            }

            public String getDISCOUNT_DESC() {
                return DISCOUNT_DESC;
            }

            public int getHAS_TICKET() {
                return HAS_TICKET;
            }

            public int getCAN_SELL_SEAT_COUNT() {
                return CAN_SELL_SEAT_COUNT;
            }

            public List<String> getDAY_LIST() {
                return DAY_LIST;
            }

            public boolean getSel() {
                return sel;
            }

            /**
             * Only these screen fields have setters; the reply's own fields have getters only, so
             * they stay as the server sent them.
             */
            public void setSel(boolean sel) {
                this.sel = sel;
            }

            public boolean getOpen() {
                return open;
            }

            public void setOpen(boolean open) {
                this.open = open;
            }
        }
    }
}
