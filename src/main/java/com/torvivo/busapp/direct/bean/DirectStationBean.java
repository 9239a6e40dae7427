/*
 * Parsed reply for a route direction's stations, read by DirectMapActivity, which uses BODY only
 * when RSPCD is "000000".
 */
package com.torvivo.busapp.direct.bean;

import java.util.List;

/**
 * A route's stations in one direction: the ends and the stations between them.
 */
public class DirectStationBean {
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
        private String START_STATION;
        private String END_STATION;
        private int VIA_STATION_COUNT;
        /**
         * Holds only the stations between the ends. DirectMapActivity adds START_STATION before
         * them and END_STATION after, so an end repeated here would show twice.
         */
        private List<String> VIA_STATION_LIST;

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
    }
}
