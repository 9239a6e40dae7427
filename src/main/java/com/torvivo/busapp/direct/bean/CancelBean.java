/*
 * Server reply whose BODY carries a departure's cancellation reason beside the usual RSPCD code
 * and RSPMSG message.
 */
package com.torvivo.busapp.direct.bean;

/**
 * Why a departure did not leave.
 */
public class CancelBean {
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
        private String REASON;

        public String getREASON() {
            return REASON;
        }
    }
}
