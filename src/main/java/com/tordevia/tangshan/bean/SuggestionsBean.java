/*
 * Carries RETCODE and RETMSG from one response as plain strings; nothing is validated, so unset
 * fields come back as null.
 */
package com.tordevia.tangshan.bean;

public class SuggestionsBean {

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
