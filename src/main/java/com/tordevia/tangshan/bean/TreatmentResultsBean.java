/*
 * Holds RETCODE, RETMSG and CARDNO from one response as plain strings with simple getters and
 * setters; CARDNO keeps its exact text, including any leading zeros.
 */
package com.tordevia.tangshan.bean;

public class TreatmentResultsBean {

    private String RETCODE;
    private String RETMSG;
    private String CARDNO;

    public String getCARDNO() {
        return CARDNO;
    }

    public String getRETCODE() {
        return RETCODE;
    }

    public String getRETMSG() {
        return RETMSG;
    }

    public void setCARDNO(String CARDNO) {
        this.CARDNO = CARDNO;
    }

    public void setRETCODE(String RETCODE) {
        this.RETCODE = RETCODE;
    }

    public void setRETMSG(String RETMSG) {
        this.RETMSG = RETMSG;
    }
}
