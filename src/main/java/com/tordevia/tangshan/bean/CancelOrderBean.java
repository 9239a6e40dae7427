/*
 * Response holder of three String fields with plain accessors. PAYISOK is kept as text, not a
 * boolean, so callers compare strings; each field is null until set.
 */
package com.tordevia.tangshan.bean;

/**
 * 取消订单接口响应包
 */
public class CancelOrderBean {

    private String PAYISOK;
    private String RETCODE;
    private String RETMSG;
    public String getPAYISOK() {
        return PAYISOK;
    }

    public String getRETCODE() {
        return RETCODE;
    }

    public String getRETMSG() {
        return RETMSG;
    }

    public void setPAYISOK(String PAYISOK) {
        this.PAYISOK = PAYISOK;
    }

    public void setRETCODE(String RETCODE) {
        this.RETCODE = RETCODE;
    }

    public void setRETMSG(String RETMSG) {
        this.RETMSG = RETMSG;
    }
}
