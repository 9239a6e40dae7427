/*
 * Response holder pairing two top-level String fields with a list of nested UNION entries, each
 * made of six Strings. All accessors are plain, with no parsing of amounts or times.
 */
package com.tordevia.tangshan.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 市民卡交易记录响应包
 */
public class CardConsumeBean {

        private String RETCODE;
        private String RETMSG;
        /**
         * Initialised to an empty ArrayList, so getUNION returns a usable list before any setter
         * runs; setUNION stores the caller's list itself and accepts null.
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
         * Static nested type with the same name as the field that holds it; inside this class,
         * List<UNION> means this type. TMONEY, TTIME and the other fields stay Strings, so a
         * caller must parse them and handle null when a field is unset.
         */
        public static class UNION {

            private String APDUS;
            private String TMONEY;
            private String TNUM;
            private String TTER;
            private String TTIME;
            private String TTYPE;

            public String getAPDUS() {
                return APDUS;
            }

            public String getTMONEY() {
                return TMONEY;
            }

            public String getTNUM() {
                return TNUM;
            }

            public String getTTER() {
                return TTER;
            }

            public String getTTIME() {
                return TTIME;
            }

            public String getTTYPE() {
                return TTYPE;
            }

            public void setAPDUS(String APDUS) {
                this.APDUS = APDUS;
            }

            public void setTMONEY(String TMONEY) {
                this.TMONEY = TMONEY;
            }

            public void setTNUM(String TNUM) {
                this.TNUM = TNUM;
            }

            public void setTTER(String TTER) {
                this.TTER = TTER;
            }

            public void setTTIME(String TTIME) {
                this.TTIME = TTIME;
            }

            public void setTTYPE(String TTYPE) {
                this.TTYPE = TTYPE;
            }
        }

}
