/*
 * Holds one response as text fields plus a nested OUTAPDU object, all filled through setters and
 * read back unchanged; no field is parsed or checked.
 */
package com.tordevia.tangshan.bean;

public class YuePiaoRechargeBean {

    private String RETCODE;
    private String RETMSG;
    private String STEP;
    private String SERNO;
    private String SIGN;
    private String YCDATE;

    public String getYCDATE() {
        return YCDATE;
    }

    public void setYCDATE(String YCDATE) {
        this.YCDATE = YCDATE;
    }

    /**
     * Created eagerly, so getOUTAPDU returns an object rather than null until setOUTAPDU(null) is
     * called; the getter shares this instance, so changes made through it persist in the bean.
     */
    private OUTAPDU OUTAPDU = new OUTAPDU();
    private String NEXTCHECKYEARDATE;

    public String getNEXTCHECKYEARDATE() {
        return NEXTCHECKYEARDATE;
    }

    public OUTAPDU getOUTAPDU() {
        return OUTAPDU;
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

    public void setNEXTCHECKYEARDATE(String NEXTCHECKYEARDATE) {
        this.NEXTCHECKYEARDATE = NEXTCHECKYEARDATE;
    }

    public void setOUTAPDU(OUTAPDU OUTAPDU) {
        this.OUTAPDU = OUTAPDU;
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

    /**
     * Lists six fields and embeds OUTAPDU through its own toString. YCDATE and NEXTCHECKYEARDATE
     * are left out, so logs do not show them.
     */
    @Override
    public String toString() {
        return "YuePiaoRechargeBean{" +
                "RETCODE='" + RETCODE + '\'' +
                ", RETMSG='" + RETMSG + '\'' +
                ", OUTAPDU=" + OUTAPDU +
                ", STEP='" + STEP + '\'' +
                ", SERNO='" + SERNO + '\'' +
                ", SIGN='" + SIGN + '\'' +
                '}';
    }
}
