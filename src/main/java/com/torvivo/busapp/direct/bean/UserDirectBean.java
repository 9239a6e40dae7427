/*
 * Parsed user-info reply: RSPCD plus four ids in BODY, each with a matching static setter in
 * UserData, which keeps them for the process. It has no RSPMSG, so a failure code arrives without
 * a message.
 */
package com.torvivo.busapp.direct.bean;

/**
 * The user's ids for the ticket API, from the user-info request.
 */
public class UserDirectBean {
    private String RSPCD;
    private BODYBean BODY;

    public String getRSPCD() {
        return RSPCD;
    }

    public BODYBean getBODY() {
        return BODY;
    }

    public static class BODYBean {
        private String OPEN_ID;
        private String THIRDY_APP_ID;
        private String UNION_ID;
        private String USER_ID;

        public String getOPEN_ID() {
            return OPEN_ID;
        }

        public String getTHIRDY_APP_ID() {
            return THIRDY_APP_ID;
        }

        public String getUNION_ID() {
            return UNION_ID;
        }

        public String getUSER_ID() {
            return USER_ID;
        }
    }
}
