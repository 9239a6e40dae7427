/*
 * Holds four String fields with getters and setters; nothing is parsed or checked here.
 */
package com.tordevia.tangshan.bean;

/**
 * 返回的apdu 对象
 */
public class APDU {
    private String APDUDATA;
    private String ENCFLAG;
    private String DATAFLAG;
    private String RETSW;

    public String getAPDUDATA() {
        return APDUDATA;
    }

    public String getDATAFLAG() {
        return DATAFLAG;
    }

    public String getENCFLAG() {
        return ENCFLAG;
    }

    public String getRETSW() {
        return RETSW;
    }

    public void setAPDUDATA(String APDUDATA) {
        this.APDUDATA = APDUDATA;
    }

    public void setDATAFLAG(String DATAFLAG) {
        this.DATAFLAG = DATAFLAG;
    }

    public void setENCFLAG(String ENCFLAG) {
        this.ENCFLAG = ENCFLAG;
    }

    public void setRETSW(String RETSW) {
        this.RETSW = RETSW;
    }

    @Override
    public String toString() {
        // Fields print in declaration order, and unset ones show as null inside the quotes, e.g.
        // APDU{APDUDATA='AB', ENCFLAG='null', DATAFLAG='null', RETSW='null'} when only APDUDATA is
        // set.
        return "APDU{" +
                "APDUDATA='" + APDUDATA + '\'' +
                ", ENCFLAG='" + ENCFLAG + '\'' +
                ", DATAFLAG='" + DATAFLAG + '\'' +
                ", RETSW='" + RETSW + '\'' +
                '}';
    }
}
