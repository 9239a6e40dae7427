/*
 * Holds three text fields of one response, RETCODE, RETMSG and PAYURL, with plain accessors;
 * PAYURL is stored as given and never parsed or checked as a URL.
 */
package com.tordevia.tangshan.bean;

public class RequestOrderBean {

    private String RETCODE;
    private String RETMSG;
    private String PAYURL;

    public String getPAYURL() {
        return PAYURL;
    }

    public String getRETCODE() {
        return RETCODE;
    }

    public String getRETMSG() {
        return RETMSG;
    }

    public void setPAYURL(String PAYURL) {
        this.PAYURL = PAYURL;
    }

    public void setRETCODE(String RETCODE) {
        this.RETCODE = RETCODE;
    }

    public void setRETMSG(String RETMSG) {
        this.RETMSG = RETMSG;
    }
}
