/*
 * Response holder of three String fields with plain accessors. RANDOM is stored exactly as passed
 * to its setter, and nothing here generates or checks it.
 */
package com.tordevia.tangshan.bean;

/**
 * 忘记密码响应包
 */
public class ForgetPasswordFirstBean {

    private String RANDOM;
    private String RETCODE;
    private String RETMSG;

    public String getRANDOM() {
        return RANDOM;
    }

    public String getRETCODE() {
        return RETCODE;
    }

    public String getRETMSG() {
        return RETMSG;
    }

    public void setRANDOM(String RANDOM) {
        this.RANDOM = RANDOM;
    }

    public void setRETCODE(String RETCODE) {
        this.RETCODE = RETCODE;
    }

    public void setRETMSG(String RETMSG) {
        this.RETMSG = RETMSG;
    }
}
