/*
 * Carries one response as 33 independent String properties, each with a plain getter and setter
 * and no parsing, defaults or checks, so any field never set stays null. A caller fills the bean
 * through the setters and reads it back through the getters. toString prints only part of this
 * state, so it is not a full dump. Read through JavaBeans introspection, getRETCODE yields the
 * property name RETCODE unchanged, because names whose first two letters are capitals are not
 * decapitalized.
 */
package com.tordevia.tangshan.bean;

public class ReadCardResultBean {

    private String RETCODE;
    private String RETMSG;
    /**
     * Every field here, CARDNO included, is raw text: a value like "007" keeps its leading zeros,
     * and any numeric use needs the caller to parse it first.
     */
    private String CARDNO;
    private String CITYNO;
    private String DEPOSIT;
    private String CMTYPE;
    private String CSTYPE;
    private String CARDTYPE;
    private String CSTATE;
    private String CSDATE;
    private String CVDATE;
    private String WMONEY;
    private String YCDATE;
    private String ONAME;
    private String OIDNO;
    private String MTSDATE;
    private String MTEDATE;
    private String MTMONTHBALANCE;
    private String MTTOTALBALANCE;
    private String MONEYALLOW;
    private String MONTHALLOW;
    private String MONTHNUM;
    private String MONTHMONEY;
    private String SHOWNUM;
    private String DISCERNSTATE;
    /**
     * IS_OK is text, not a boolean; getIS_OK hands back whatever string was set, so callers must
     * compare its content themselves.
     */
    private String IS_OK;
    private String EDATE;
    private String SAFESTATE;
    private String ORDERNO;
    private String ORDERSTATE;

    /**
     * Getters return the stored reference directly; an unset property yields null, not an empty
     * string.
     */
    public String getDISCERNSTATE() {
        return DISCERNSTATE;
    }

    public String getSAFESTATE() {
        return SAFESTATE;
    }

    public String getORDERNO() {
        return ORDERNO;
    }

    public String getORDERSTATE() {
        return ORDERSTATE;
    }

    public String getSHOWNUM() {
        return SHOWNUM;
    }

    public String getCARDNO() {
        return CARDNO;
    }

    public String getCARDTYPE() {
        return CARDTYPE;
    }

    public String getCITYNO() {
        return CITYNO;
    }

    public String getCMTYPE() {
        return CMTYPE;
    }

    public String getCSDATE() {
        return CSDATE;
    }

    public String getCSTATE() {
        return CSTATE;
    }

    public String getCSTYPE() {
        return CSTYPE;
    }

    public String getCVDATE() {
        return CVDATE;
    }

    public String getDEPOSIT() {
        return DEPOSIT;
    }

    public String getEDATE() {
        return EDATE;
    }

    public String getMONEYALLOW() {
        return MONEYALLOW;
    }

    public String getMONTHALLOW() {
        return MONTHALLOW;
    }

    public String getMONTHMONEY() {
        return MONTHMONEY;
    }

    public String getMONTHNUM() {
        return MONTHNUM;
    }

    public String getMTEDATE() {
        return MTEDATE;
    }

    public String getMTMONTHBALANCE() {
        return MTMONTHBALANCE;
    }

    public String getMTSDATE() {
        return MTSDATE;
    }

    public String getMTTOTALBALANCE() {
        return MTTOTALBALANCE;
    }

    public String getOIDNO() {
        return OIDNO;
    }

    public String getONAME() {
        return ONAME;
    }

    public String getRETCODE() {
        return RETCODE;
    }

    public String getRETMSG() {
        return RETMSG;
    }

    public String getWMONEY() {
        return WMONEY;
    }

    public String getYCDATE() {
        return YCDATE;
    }

    /**
     * These three getters read fields declared further down. Field order has no effect here
     * because none of those fields has an initializer.
     */
    public String getYEARCHECK() {
        return YEARCHECK;
    }

    public String getYEARCHECKMODE() {
        return YEARCHECKMODE;
    }

    public String getYEARCHECKVALUE() {
        return YEARCHECKVALUE;
    }

    /**
     * Setters accept any string, including null or empty, and overwrite the previous value without
     * comparing it.
     */
    public void setDISCERNSTATE(String DISCERNSTATE) {
        this.DISCERNSTATE = DISCERNSTATE;
    }

    public void setSAFESTATE(String SAFESTATE) {
        this.SAFESTATE = SAFESTATE;
    }

    public void setORDERNO(String ORDERNO) {
        this.ORDERNO = ORDERNO;
    }

    public void setORDERSTATE(String ORDERSTATE) {
        this.ORDERSTATE = ORDERSTATE;
    }

    public void setSHOWNUM(String SHOWNUM) {
        this.SHOWNUM = SHOWNUM;
    }

    public void setCARDNO(String CARDNO) {
        this.CARDNO = CARDNO;
    }

    public void setCARDTYPE(String CARDTYPE) {
        this.CARDTYPE = CARDTYPE;
    }

    public void setCITYNO(String CITYNO) {
        this.CITYNO = CITYNO;
    }

    public void setCMTYPE(String CMTYPE) {
        this.CMTYPE = CMTYPE;
    }

    public void setCSDATE(String CSDATE) {
        this.CSDATE = CSDATE;
    }

    public void setCSTATE(String CSTATE) {
        this.CSTATE = CSTATE;
    }

    public void setCSTYPE(String CSTYPE) {
        this.CSTYPE = CSTYPE;
    }

    public void setCVDATE(String CVDATE) {
        this.CVDATE = CVDATE;
    }

    public void setDEPOSIT(String DEPOSIT) {
        this.DEPOSIT = DEPOSIT;
    }

    public void setEDATE(String EDATE) {
        this.EDATE = EDATE;
    }

    public void setMONEYALLOW(String MONEYALLOW) {
        this.MONEYALLOW = MONEYALLOW;
    }

    public void setMONTHALLOW(String MONTHALLOW) {
        this.MONTHALLOW = MONTHALLOW;
    }

    public void setMONTHMONEY(String MONTHMONEY) {
        this.MONTHMONEY = MONTHMONEY;
    }

    public void setMONTHNUM(String MONTHNUM) {
        this.MONTHNUM = MONTHNUM;
    }

    public void setMTEDATE(String MTEDATE) {
        this.MTEDATE = MTEDATE;
    }

    public void setMTMONTHBALANCE(String MTMONTHBALANCE) {
        this.MTMONTHBALANCE = MTMONTHBALANCE;
    }

    public void setMTSDATE(String MTSDATE) {
        this.MTSDATE = MTSDATE;
    }

    public void setMTTOTALBALANCE(String MTTOTALBALANCE) {
        this.MTTOTALBALANCE = MTTOTALBALANCE;
    }

    /**
     * ONAME and OIDNO are stored and returned exactly as given, and both appear in toString
     * output.
     */
    public void setOIDNO(String OIDNO) {
        this.OIDNO = OIDNO;
    }

    public void setONAME(String ONAME) {
        this.ONAME = ONAME;
    }

    public void setRETCODE(String RETCODE) {
        this.RETCODE = RETCODE;
    }

    public void setRETMSG(String RETMSG) {
        this.RETMSG = RETMSG;
    }

    public void setWMONEY(String WMONEY) {
        this.WMONEY = WMONEY;
    }

    public void setYCDATE(String YCDATE) {
        this.YCDATE = YCDATE;
    }

    /**
     * setYEARCHECK, setYEARCHECKMODE and setYEARCHECKVALUE are independent; setting one leaves the
     * other two untouched.
     */
    public void setYEARCHECK(String YEARCHECK) {
        this.YEARCHECK = YEARCHECK;
    }

    public void setYEARCHECKMODE(String YEARCHECKMODE) {
        this.YEARCHECKMODE = YEARCHECKMODE;
    }

    public void setYEARCHECKVALUE(String YEARCHECKVALUE) {
        this.YEARCHECKVALUE = YEARCHECKVALUE;
    }

    /**
     * Although they are declared after the accessors that use them, these three start as null like
     * the rest and are left out of toString.
     */
    private String YEARCHECK;
    private String YEARCHECKMODE;
    private String YEARCHECKVALUE;

    public String getIS_OK() {
        return IS_OK;
    }

    public void setIS_OK(String IS_OK) {
        this.IS_OK = IS_OK;
    }

    /**
     * Prints the 24 fields from RETCODE through SHOWNUM in declaration order. It omits the nine
     * others: DISCERNSTATE, IS_OK, EDATE, SAFESTATE, ORDERNO, ORDERSTATE and the three YEARCHECK
     * fields. A logged value therefore does not show them.
     */
    @Override
    public String toString() {
        // String concatenation wraps each value in single quotes, so an unset field appears as
        // RETCODE='null' and a set value "0" appears as RETCODE='0'.
        return "ReadCardResultBean{" +
                "RETCODE='" + RETCODE + '\'' +
                ", RETMSG='" + RETMSG + '\'' +
                ", CARDNO='" + CARDNO + '\'' +
                ", CITYNO='" + CITYNO + '\'' +
                ", DEPOSIT='" + DEPOSIT + '\'' +
                ", CMTYPE='" + CMTYPE + '\'' +
                ", CSTYPE='" + CSTYPE + '\'' +
                ", CARDTYPE='" + CARDTYPE + '\'' +
                ", CSTATE='" + CSTATE + '\'' +
                ", CSDATE='" + CSDATE + '\'' +
                ", CVDATE='" + CVDATE + '\'' +
                ", WMONEY='" + WMONEY + '\'' +
                ", YCDATE='" + YCDATE + '\'' +
                ", ONAME='" + ONAME + '\'' +
                ", OIDNO='" + OIDNO + '\'' +
                ", MTSDATE='" + MTSDATE + '\'' +
                ", MTEDATE='" + MTEDATE + '\'' +
                ", MTMONTHBALANCE='" + MTMONTHBALANCE + '\'' +
                ", MTTOTALBALANCE='" + MTTOTALBALANCE + '\'' +
                ", MONEYALLOW='" + MONEYALLOW + '\'' +
                ", MONTHALLOW='" + MONTHALLOW + '\'' +
                ", MONTHNUM='" + MONTHNUM + '\'' +
                ", MONTHMONEY='" + MONTHMONEY + '\'' +
                ", SHOWNUM='" + SHOWNUM + '\'' +
                '}';
    }
}
