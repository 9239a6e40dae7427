/*
 * Holds two String fields with plain getters and setters; both are null until set and carry no
 * other logic.
 */
package com.tordevia.tangshan.bean;

/**
 * 获取并发送短信验证码
 */
public class GetSMSCodeBean {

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
