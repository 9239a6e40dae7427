/*
 * Serializable holder of two shared String fields with plain accessors.
 */
package com.tordevia.tangshan.bean;

import java.io.Serializable;

/**
 * 请求包和响应包 通用属性
 */
public class Common implements Serializable {

    private String RETCODE;
    private String RETMSG;

    public String getRETCODE() {
        return RETCODE;
    }

    public String getRETMSG() {
        return RETMSG;
    }

    public void setRETCODE(String RETCODE) {
        this.RETCODE = RETCODE;
    }

    public void setRETMSG(String RETMSG) {
        this.RETMSG = RETMSG;
    }

    @Override
    public String toString() {
        // Prints both fields in quotes, e.g. Common{RETCODE='x', RETMSG='null'} when only RETCODE
        // is set to x.
        return "Common{" +
                "RETCODE='" + RETCODE + '\'' +
                ", RETMSG='" + RETMSG + '\'' +
                '}';
    }
}
