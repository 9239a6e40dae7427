/*
 * Holds one ticket response: a response code and message plus a nested body with the ticket's
 * identifiers, route and station names, seat, QR code string, several timestamps, state flags and
 * a list of longs. Both classes are plain holders with public getters and setters, and they have
 * no validation and no derived values. Each getter returns exactly what its setter last stored, or
 * the Java default (null for references, 0 for numbers) if the setter was never called.
 */
package com.torvivo.busapp.direct.bean;

import java.util.List;

public class TicketDataBean {
    /**
     * Null until setBODY is called, so callers must check it before chaining getBODY().getX()
     * calls.
     */
    private BODYBean BODY;
    /**
     * RSPCD and RSPMSG are kept as plain strings, and this class gives no meaning to any code;
     * comparing against a success value is left to callers.
     */
    private String RSPCD;
    private String RSPMSG;

    public String getRSPCD() {
        return RSPCD;
    }

    public void setRSPCD(String value) {
        this.RSPCD = value;
    }

    public String getRSPMSG() {
        return RSPMSG;
    }

    public void setRSPMSG(String value) {
        this.RSPMSG = value;
    }

    public BODYBean getBODY() {
        return BODY;
    }

    public void setBODY(BODYBean value) {
        this.BODY = value;
    }

    /**
     * The nested class is static, so it can be created without a TicketDataBean instance and holds
     * no reference to one.
     */
    public static class BODYBean {
        /**
         * The int state flags are stored without range checks. Because they are primitives, an
         * unset flag reads as 0 and cannot be told apart from an explicit 0.
         */
        private int BRUSH_FACE_STATE;
        private int TICKET_FORWARD_STATE;
        private int TICKET_DATE_TYPE;
        private int DIRECTION;
        private int ROUTE_ID;
        private int IS_EVALUATE;
        private int IS_REFUND;
        private String SEAT_NO;
        private String QR_CODE;
        private String TICKET_NO;
        /**
         * TICKET_ID and TICKET_TYPE_ID are numeric, while TICKET_NO is a separate string; nothing
         * here keeps them consistent with each other.
         */
        private long TICKET_TYPE_ID;
        private long TICKET_ID;
        /**
         * These five long times have no unit or conversion applied in this class, and an unset one
         * reads as 0.
         */
        private long DEPART_TIME;
        private long START_TIME;
        private long END_TIME;
        private long VERIFY_TIME;
        private long EXPIRE_TIME;
        private String START_STATION_NAME;
        private String END_STATION_NAME;
        /**
         * This string is kept apart from DEPART_TIME: setting either one does not update the
         * other, so whoever fills the bean must set both.
         */
        private String DEPART_TIME_HHMM;
        private String ROUTE_NAME;

        public String getROUTE_NAME() {
            return ROUTE_NAME;
        }

        public void setROUTE_NAME(String ROUTE_NAME) {
            this.ROUTE_NAME = ROUTE_NAME;
        }

        public int getIS_REFUND() {
            return IS_REFUND;
        }

        public void setIS_REFUND(int IS_REFUND) {
            this.IS_REFUND = IS_REFUND;
        }

        public long getVERIFY_TIME() {
            return VERIFY_TIME;
        }

        public void setVERIFY_TIME(long VERIFY_TIME) {
            this.VERIFY_TIME = VERIFY_TIME;
        }

        public long getEXPIRE_TIME() {
            return EXPIRE_TIME;
        }

        public void setEXPIRE_TIME(long EXPIRE_TIME) {
            this.EXPIRE_TIME = EXPIRE_TIME;
        }

        public int getDIRECTION() {
            return DIRECTION;
        }

        public void setDIRECTION(int DIRECTION) {
            this.DIRECTION = DIRECTION;
        }

        public int getROUTE_ID() {
            return ROUTE_ID;
        }

        public void setROUTE_ID(int ROUTE_ID) {
            this.ROUTE_ID = ROUTE_ID;
        }

        public int getIS_EVALUATE() {
            return IS_EVALUATE;
        }

        public void setIS_EVALUATE(int IS_EVALUATE) {
            this.IS_EVALUATE = IS_EVALUATE;
        }

        public String getEND_STATION_NAME() {
            return END_STATION_NAME;
        }

        public void setEND_STATION_NAME(String END_STATION_NAME) {
            this.END_STATION_NAME = END_STATION_NAME;
        }

        public String getSTART_STATION_NAME() {
            return START_STATION_NAME;
        }

        public void setSTART_STATION_NAME(String START_STATION_NAME) {
            this.START_STATION_NAME = START_STATION_NAME;
        }

        public long getTICKET_TYPE_ID() {
            return TICKET_TYPE_ID;
        }

        public void setTICKET_TYPE_ID(long TICKET_TYPE_ID) {
            this.TICKET_TYPE_ID = TICKET_TYPE_ID;
        }

        public long getTICKET_ID() {
            return TICKET_ID;
        }

        public void setTICKET_ID(long TICKET_ID) {
            this.TICKET_ID = TICKET_ID;
        }

        public int getTICKET_DATE_TYPE() {
            return TICKET_DATE_TYPE;
        }

        public void setTICKET_DATE_TYPE(int value) {
            this.TICKET_DATE_TYPE = value;
        }

        public long getDEPART_TIME() {
            return DEPART_TIME;
        }

        public void setDEPART_TIME(long DEPART_TIME) {
            this.DEPART_TIME = DEPART_TIME;
        }

        public String getDEPART_TIME_HHMM() {
            return DEPART_TIME_HHMM;
        }

        public void setDEPART_TIME_HHMM(String DEPART_TIME_HHMM) {
            this.DEPART_TIME_HHMM = DEPART_TIME_HHMM;
        }


        public long getSTART_TIME() {
            return START_TIME;
        }

        public void setSTART_TIME(long value) {
            this.START_TIME = value;
        }

        public long getEND_TIME() {
            return END_TIME;
        }

        public void setEND_TIME(long value) {
            this.END_TIME = value;
        }

        public String getSEAT_NO() {
            return SEAT_NO;
        }

        public void setSEAT_NO(String value) {
            this.SEAT_NO = value;
        }

        public int getBRUSH_FACE_STATE() {
            return BRUSH_FACE_STATE;
        }

        public void setBRUSH_FACE_STATE(int value) {
            this.BRUSH_FACE_STATE = value;
        }

        public int getTICKET_FORWARD_STATE() {
            return TICKET_FORWARD_STATE;
        }

        public void setTICKET_FORWARD_STATE(int TICKET_FORWARD_STATE) {
            this.TICKET_FORWARD_STATE = TICKET_FORWARD_STATE;
        }

        public String getQR_CODE() {
            return QR_CODE;
        }

        public void setQR_CODE(String value) {
            this.QR_CODE = value;
        }

        public String getTICKET_NO() {
            return TICKET_NO;
        }

        public void setTICKET_NO(String value) {
            this.TICKET_NO = value;
        }


        private List<Long> BETWEEN_DAYS_LONG;

        /**
         * Returns the stored list reference itself, so changes made through the returned list are
         * seen by every later caller.
         */
        public List<Long> getBETWEEN_DAYS_LONG() {
            return BETWEEN_DAYS_LONG;
        }

        /**
         * Stores the given list without copying it, so a null argument makes the getter return
         * null.
         */
        public void setBETWEEN_DAYS_LONG(List<Long> BETWEEN_DAYS_LONG) {
            this.BETWEEN_DAYS_LONG = BETWEEN_DAYS_LONG;
        }
    }
}
