/*
 * Response holder of seven String fields plus one OUTAPDU object, each with a plain getter and
 * setter and no validation.
 */
package com.tordevia.tangshan.bean;

public class CpuRechargeBean {

    /**
     * HMONEY and QMONEY are Strings, so any arithmetic needs parsing by the caller.
     */
    private String HMONEY;
    private String QMONEY;
    private String RETCODE;
    private String RETMSG;
    private String SERNO;
    private String SIGN;
    private String STEP;
    /**
     * The field has the same simple name as its type; in the declared type and in the new
     * expression, the name still resolves to the class. It starts as a fresh OUTAPDU, so
     * getOUTAPDU is non-null until setOUTAPDU(null) is called.
     */
    private com.tordevia.tangshan.bean.OUTAPDU OUTAPDU = new OUTAPDU();

    public String getHMONEY() {
        return HMONEY;
    }

    public OUTAPDU getOUTAPDU() {
        return OUTAPDU;
    }

    public String getQMONEY() {
        return QMONEY;
    }

    public String getRETCODE() {
        return RETCODE;
    }

    public String getRETMSG() {
        return RETMSG;
    }

    public String getSERNO() {
        return SERNO;
    }

    public String getSIGN() {
        return SIGN;
    }

    public String getSTEP() {
        return STEP;
    }

    public void setHMONEY(String HMONEY) {
        this.HMONEY = HMONEY;
    }

    public void setOUTAPDU(OUTAPDU OUTAPDU) {
        this.OUTAPDU = OUTAPDU;
    }

    public void setQMONEY(String QMONEY) {
        this.QMONEY = QMONEY;
    }

    public void setRETCODE(String RETCODE) {
        this.RETCODE = RETCODE;
    }

    public void setRETMSG(String RETMSG) {
        this.RETMSG = RETMSG;
    }

    public void setSERNO(String SERNO) {
        this.SERNO = SERNO;
    }

    public void setSIGN(String SIGN) {
        this.SIGN = SIGN;
    }

    public void setSTEP(String STEP) {
        this.STEP = STEP;
    }
}
