/*
 * Holds two String fields with plain getters and setters; both stay null until set, and nothing
 * validates them.
 */
package com.tordevia.tangshan.bean;

public class CancelMoneyBean {

    private String RETCODE;
    private String RETMSG;

    public String getRETCODE() {
        return RETCODE;
    }

    public String getRETMSG() {
        return RETMSG;
    }

    public void setRETCODE(String RETCODE) {
        this.RETCODE = RETCODE;
    }

    public void setRETMSG(String RETMSG) {
        this.RETMSG = RETMSG;
    }
}
