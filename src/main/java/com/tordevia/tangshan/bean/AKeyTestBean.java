/*
 * Response holder with two String fields and a list of nested UNION records, each carrying four
 * Strings; getters and setters are plain, with no checks.
 */
package com.tordevia.tangshan.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A键测试响应包
 */
public class AKeyTestBean {

    private String RETCODE;
    private String RETMSG;
    /**
     * Starts as an empty list, so getUNION is non-null until setUNION(null) is called; the setter
     * keeps the caller's list itself, not a copy.
     */
    private List<UNION> UNION = new ArrayList<>();

    public String getRETCODE() {
        return RETCODE;
    }

    public String getRETMSG() {
        return RETMSG;
    }

    public List<UNION> getUNION() {
        return UNION;
    }

    public void setRETCODE(String RETCODE) {
        this.RETCODE = RETCODE;
    }

    public void setRETMSG(String RETMSG) {
        this.RETMSG = RETMSG;
    }

    public void setUNION(List<UNION> UNION) {
        this.UNION = UNION;
    }

    /**
     * The field UNION and this nested type share a name; in List<UNION> the name resolves to the
     * type. Every field is null until its setter runs.
     */
    public static class UNION{

        private String APDUSXF;
        private String APDUSXYY;
        private String TIME;
        private String TIMEOVERAPDUSXF;

        public String getAPDUSXF() {
            return APDUSXF;
        }

        public String getAPDUSXYY() {
            return APDUSXYY;
        }

        public String getTIME() {
            return TIME;
        }

        public String getTIMEOVERAPDUSXF() {
            return TIMEOVERAPDUSXF;
        }

        public void setAPDUSXF(String APDUSXF) {
            this.APDUSXF = APDUSXF;
        }

        public void setAPDUSXYY(String APDUSXYY) {
            this.APDUSXYY = APDUSXYY;
        }

        public void setTIME(String TIME) {
            this.TIME = TIME;
        }

        public void setTIMEOVERAPDUSXF(String TIMEOVERAPDUSXF) {
            this.TIMEOVERAPDUSXF = TIMEOVERAPDUSXF;
        }
    }
}
