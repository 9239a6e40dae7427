/*
 * Holds four text fields from one response, set and read through plain accessors with no checks;
 * any field never set stays null.
 */
package com.tordevia.tangshan.bean;

public class RechargeVerifyBean {

    private String RETCODE;
    private String RETMSG;
    private String SIGN;
    private String ISOK;

    /**
     * ISOK is a string, not a boolean, so callers compare its text.
     */
    public String getISOK() {
        return ISOK;
    }

    public String getRETCODE() {
        return RETCODE;
    }

    public String getRETMSG() {
        return RETMSG;
    }

    public String getSIGN() {
        return SIGN;
    }

    public void setISOK(String ISOK) {
        this.ISOK = ISOK;
    }

    public void setRETCODE(String RETCODE) {
        this.RETCODE = RETCODE;
    }

    public void setRETMSG(String RETMSG) {
        this.RETMSG = RETMSG;
    }

    public void setSIGN(String SIGN) {
        this.SIGN = SIGN;
    }

    /**
     * Prints all four fields, SIGN included, each in single quotes, so an unset one shows as
     * ISOK='null'.
     */
    @Override
    public String toString() {
        return "RechargeVerifyBean{" +
                "RETCODE='" + RETCODE + '\'' +
                ", RETMSG='" + RETMSG + '\'' +
                ", SIGN='" + SIGN + '\'' +
                ", ISOK='" + ISOK + '\'' +
                '}';
    }
}
