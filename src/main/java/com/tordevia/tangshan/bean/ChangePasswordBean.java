/*
 * Holds two String fields with plain getters and setters; each is null until set, and no checking
 * happens here.
 */
package com.tordevia.tangshan.bean;

/**
 * 修改用户信息
 */
public class ChangePasswordBean {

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
}
