/*
 * Parsed reply to a seat lock. It holds the locked seat numbers, the days and departure time, the
 * route's name and stations, how many people ride, the prices, and the pretend order id with the
 * seconds left to pay it.
 */
package com.torvivo.busapp.direct.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply to a seat lock: the locked seats and the pretend order to pay within OVER_TIME seconds. Prices in fen.
 */
public class RouteLockSeatBean implements Serializable {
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

    /**
     * This class is Serializable too, because serializing the outer reply also serializes its
     * BODY; a body that was not serializable would make that fail with NotSerializableException.
     */
    public static class BODYBean implements Serializable {
        private List<String> SEAT_NO_LIST;
        /**
         * The days the locked ticket rides; CarShiftDialog takes such a list with a departure time
         * and shows one line per day.
         */
        private List<String> DAY_LIST;
        private String DEPART_TIME;
        private int TICKET_DATE_TYPE;
        private String ROUTE_NAME;
        private String START_STATION;
        private String END_STATION;
        private int VIA_STATION_COUNT;
        private List<String> VIA_STATION_LIST;
        private int TAKE_BUS_PEOPLE_COUNT;
        private int TICKET_PRICE;
        private String DISCOUNT_DESC;
        /**
         * Both prices are whole fen: 2000 is 20.00 yuan.
         */
        private int PAY_PRICE;
        private String PRETEND_ORDER_ID;
        /**
         * Counted in seconds: 900 means fifteen minutes to pay the pretend order.
         */
        private long OVER_TIME;

        public List<String> getSEAT_NO_LIST() {
            return SEAT_NO_LIST;
        }

        public List<String> getDAY_LIST() {
            return DAY_LIST;
        }

        public String getDEPART_TIME() {
            return DEPART_TIME;
        }

        public int getTICKET_DATE_TYPE() {
            return TICKET_DATE_TYPE;
        }

        public String getROUTE_NAME() {
            return ROUTE_NAME;
        }

        public String getSTART_STATION() {
            return START_STATION;
        }

        public String getEND_STATION() {
            return END_STATION;
        }

        public int getVIA_STATION_COUNT() {
            return VIA_STATION_COUNT;
        }

        public List<String> getVIA_STATION_LIST() {
            return VIA_STATION_LIST;
        }

        public int getTAKE_BUS_PEOPLE_COUNT() {
            return TAKE_BUS_PEOPLE_COUNT;
        }

        public int getTICKET_PRICE() {
            return TICKET_PRICE;
        }

        public String getDISCOUNT_DESC() {
            return DISCOUNT_DESC;
        }

        public int getPAY_PRICE() {
            return PAY_PRICE;
        }

        public String getPRETEND_ORDER_ID() {
            return PRETEND_ORDER_ID;
        }

        public long getOVER_TIME() {
            return OVER_TIME;
        }
    }
}
