/*
 * Two String fields with plain getters and setters, both null until set; it holds data only and
 * has no behaviour.
 */
package com.tordevia.tangshan.bean;

/**
 * 忘记密码接口（成功重置密码）响应包
 */
public class ForgetPasswordSecondBean {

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
