/*
 * Response holder with count fields, kept as Strings, and an ArrayList of nested ANSWERS entries
 * of four Strings each. Accessors are plain, and nothing checks that the counts match the list
 * size.
 */
package com.tordevia.tangshan.bean;

import java.util.ArrayList;

/**
 * 常见问题问答
 */
public class CommonQuestionBean {

    private String AllCOUNT;
    private String COUNT;
    private String RETCODE;
    private String RETMSG;
    /**
     * Starts as an empty ArrayList, so getANSWERS is non-null until setANSWERS(null); the getter
     * hands out the live list, so edits by callers change this bean.
     */
    private ArrayList<ANSWERS> ANSWERS = new ArrayList<>();

    public ArrayList<CommonQuestionBean.ANSWERS> getANSWERS() {
        return ANSWERS;
    }

    public String getAllCOUNT() {
        return AllCOUNT;
    }

    public String getCOUNT() {
        return COUNT;
    }

    public String getRETCODE() {
        return RETCODE;
    }

    public String getRETMSG() {
        return RETMSG;
    }

    /**
     * Takes ArrayList rather than List, so callers holding another List type must wrap it first.
     */
    public void setANSWERS(ArrayList<CommonQuestionBean.ANSWERS> ANSWERS) {
        this.ANSWERS = ANSWERS;
    }

    public void setAllCOUNT(String AllCOUNT) {
        this.AllCOUNT = AllCOUNT;
    }

    public void setCOUNT(String COUNT) {
        this.COUNT = COUNT;
    }

    public void setRETCODE(String RETCODE) {
        this.RETCODE = RETCODE;
    }

    public void setRETMSG(String RETMSG) {
        this.RETMSG = RETMSG;
    }

    /**
     * Shares its name with the field; the outer getter and setter write CommonQuestionBean.ANSWERS
     * to name the type. Each field is null until set.
     */
    public static class ANSWERS {

        private String ANSWERSTR;
        private String INSTIME;
        private String QURSTIONSTR;
        private String UUID;

        public String getANSWERSTR() {
            return ANSWERSTR;
        }

        public String getINSTIME() {
            return INSTIME;
        }

        public String getQURSTIONSTR() {
            return QURSTIONSTR;
        }

        public String getUUID() {
            return UUID;
        }

        public void setANSWERSTR(String ANSWERSTR) {
            this.ANSWERSTR = ANSWERSTR;
        }

        public void setINSTIME(String INSTIME) {
            this.INSTIME = INSTIME;
        }

        public void setQURSTIONSTR(String QURSTIONSTR) {
            this.QURSTIONSTR = QURSTIONSTR;
        }

        public void setUUID(String UUID) {
            this.UUID = UUID;
        }
    }
}
