/*
 * Response holder of three String fields with plain accessors. SERVERTIME stays a String, so any
 * date handling means parsing it in the caller and allowing for null.
 */
package com.tordevia.tangshan.bean;

/**
 * 获取服务器当前时间响应包
 */
public class GetServerTimeBean {

    private String RETCODE;
    private String RETMSG;
    private String SERVERTIME;

    public String getRETCODE() {
        return RETCODE;
    }

    public String getRETMSG() {
        return RETMSG;
    }

    public String getSERVERTIME() {
        return SERVERTIME;
    }

    public void setRETCODE(String RETCODE) {
        this.RETCODE = RETCODE;
    }

    public void setRETMSG(String RETMSG) {
        this.RETMSG = RETMSG;
    }

    public void setSERVERTIME(String SERVERTIME) {
        this.SERVERTIME = SERVERTIME;
    }
}
