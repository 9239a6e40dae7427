/*
 * Holds one response as text fields plus an ordered list of nested APDUS entries; nothing is
 * parsed or checked, and each getter returns what its setter last stored.
 */
package com.tordevia.tangshan.bean;

import java.util.ArrayList;
import java.util.List;

public class ReadCardBean {

    private String RETCODE;
    private String RETMSG;
    /**
     * Starts empty, so getAPDUS returns a list rather than null until setAPDUS(null) is called;
     * callers get this same list, so adding to it changes the bean.
     */
    private List<APDUS> APDUS = new ArrayList<>();

    public List<APDUS> getAPDUS() {
        return APDUS;
    }

    public String getRETCODE() {
        return RETCODE;
    }

    public String getRETMSG() {
        return RETMSG;
    }

    public void setAPDUS(List<APDUS> APDUS) {
        this.APDUS = APDUS;
    }

    public void setRETCODE(String RETCODE) {
        this.RETCODE = RETCODE;
    }

    public void setRETMSG(String RETMSG) {
        this.RETMSG = RETMSG;
    }

    /**
     * Inside ReadCardBean, an expression named APDUS means the field, because Java prefers a
     * variable over a type with the same name.
     */
    public static class APDUS {

        private String ISHEX;
        private String APDU;
        private String STEP;
        private String APDU_TYPE;

        public String getISHEX() {
            return ISHEX;
        }

        public String getAPDU() {
            return APDU;
        }

        public String getSTEP() {
            return STEP;
        }

        public String getAPDU_TYPE() {
            return APDU_TYPE;
        }

        public void setISHEX(String ISHEX) {
            this.ISHEX = ISHEX;
        }

        public void setAPDU(String APDU) {
            this.APDU = APDU;
        }

        public void setSTEP(String STEP) {
            this.STEP = STEP;
        }

        public void setAPDU_TYPE(String APDU_TYPE) {
            this.APDU_TYPE = APDU_TYPE;
        }
    }
}
