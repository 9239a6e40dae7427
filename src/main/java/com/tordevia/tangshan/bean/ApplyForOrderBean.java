/*
 * Response holder of five String fields, each with a plain getter and setter. None is initialised,
 * so any of them reads null until its setter runs, and nothing checks or combines them.
 */
package com.tordevia.tangshan.bean;

/**
 * 充值申请响应包
 */
public class ApplyForOrderBean {

    private String RETCODE;
    private String RETMSG;
    private String ORDERNO;
    /**
     * Stored as given; no URL format check is made here.
     */
    private String PAYURL;
    private String SIGN;

    public String getRETCODE() {
        return RETCODE;
    }

    public String getRETMSG() {
        return RETMSG;
    }

    public String getORDERNO() {
        return ORDERNO;
    }

    public String getPAYURL() {
        return PAYURL;
    }

    public String getSIGN() {
        return SIGN;
    }

    public void setRETCODE(String RETCODE) {
        this.RETCODE = RETCODE;
    }

    public void setRETMSG(String RETMSG) {
        this.RETMSG = RETMSG;
    }

    public void setORDERNO(String ORDERNO) {
        this.ORDERNO = ORDERNO;
    }

    public void setPAYURL(String PAYURL) {
        this.PAYURL = PAYURL;
    }

    public void setSIGN(String SIGN) {
        this.SIGN = SIGN;
    }
}
