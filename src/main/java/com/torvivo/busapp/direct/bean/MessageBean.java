package com.torvivo.busapp.direct.bean;

/**
 * A pushed ticket check: which ticket and how it was checked (1 scan, 2 face).
 */
public class MessageBean {
    private String TICKET_ID;
    /**
     * The type is a string, so compare it with "1" or "2", not ints.
     */
    private String DESTROY_TYPE;

    public String getTICKET_ID() {
        return TICKET_ID;
    }

    public String getDESTROY_TYPE() {
        return DESTROY_TYPE;
    }
}
