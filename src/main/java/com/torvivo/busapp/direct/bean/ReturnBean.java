package com.torvivo.busapp.direct.bean;

/**
 * Reply that carries only the response code and message (unlock, refund, ticket check).
 */
public class ReturnBean {
    /**
     * RSPMSG is the text for the user when RSPCD is not the success code.
     */
    private String RSPCD;
    private String RSPMSG;

    public String getRSPCD() {
        return RSPCD;
    }

    public String getRSPMSG() {
        return RSPMSG;
    }
}
