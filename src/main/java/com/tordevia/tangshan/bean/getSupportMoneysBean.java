/*
 * Holds RETCODE, RETMSG and LIMITINFO from one response as plain strings; LIMITINFO is kept as a
 * single unparsed string, so callers must read any structure inside it themselves.
 */
package com.tordevia.tangshan.bean;

public class getSupportMoneysBean {

    private String RETCODE;
    private String RETMSG;
    private String LIMITINFO;

    public String getLIMITINFO() {
        return LIMITINFO;
    }

    public String getRETCODE() {
        return RETCODE;
    }

    public String getRETMSG() {
        return RETMSG;
    }

    public void setLIMITINFO(String LIMITINFO) {
        this.LIMITINFO = LIMITINFO;
    }

    public void setRETCODE(String RETCODE) {
        this.RETCODE = RETCODE;
    }

    public void setRETMSG(String RETMSG) {
        this.RETMSG = RETMSG;
    }
}
