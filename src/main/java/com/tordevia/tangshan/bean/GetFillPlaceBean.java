/*
 * Response holder of a count, two other Strings and a list of nested NOTICE entries, each made of
 * six Strings. Accessors are plain, and nothing checks COUNT against the list size.
 */
package com.tordevia.tangshan.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取最近充值点
 */
public class GetFillPlaceBean {

    private String COUNT;
    private String RETCODE;
    private String RETMSG;
    /**
     * Starts as an empty ArrayList, so getNOTICE is usable before any setter runs; setNOTICE
     * stores the given list reference and accepts null.
     */
    private List<NOTICE> NOTICE = new ArrayList<>();

    public String getCOUNT() {
        return COUNT;
    }

    public List<NOTICE> getNOTICE() {
        return NOTICE;
    }

    public String getRETCODE() {
        return RETCODE;
    }

    public String getRETMSG() {
        return RETMSG;
    }

    public void setCOUNT(String COUNT) {
        this.COUNT = COUNT;
    }

    public void setNOTICE(List<NOTICE> NOTICE) {
        this.NOTICE = NOTICE;
    }

    public void setRETCODE(String RETCODE) {
        this.RETCODE = RETCODE;
    }

    public void setRETMSG(String RETMSG) {
        this.RETMSG = RETMSG;
    }

    /**
     * Static nested type with the same name as the field; in List<NOTICE> the name resolves to
     * this class.
     */
    public static class NOTICE {

        private String EADDRESS;
        /**
         * EJD and EWD stay Strings; any numeric use needs parsing by the caller, which must also
         * handle null for an unset field.
         */
        private String EJD;
        private String ELOCAL;
        private String EQUIPMENTNO;
        private String EQUIPSTATE;
        private String EWD;

        public String getEADDRESS() {
            return EADDRESS;
        }

        public String getEJD() {
            return EJD;
        }

        public String getELOCAL() {
            return ELOCAL;
        }

        public String getEQUIPMENTNO() {
            return EQUIPMENTNO;
        }

        public String getEQUIPSTATE() {
            return EQUIPSTATE;
        }

        public String getEWD() {
            return EWD;
        }

        public void setEADDRESS(String EADDRESS) {
            this.EADDRESS = EADDRESS;
        }

        public void setEJD(String EJD) {
            this.EJD = EJD;
        }

        public void setELOCAL(String ELOCAL) {
            this.ELOCAL = ELOCAL;
        }

        public void setEQUIPMENTNO(String EQUIPMENTNO) {
            this.EQUIPMENTNO = EQUIPMENTNO;
        }

        public void setEQUIPSTATE(String EQUIPSTATE) {
            this.EQUIPSTATE = EQUIPSTATE;
        }

        public void setEWD(String EWD) {
            this.EWD = EWD;
        }
    }
}
