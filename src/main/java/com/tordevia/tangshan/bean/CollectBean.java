/*
 * Two String fields with plain accessors and no logic; a new instance has both null until the
 * setters run.
 */
package com.tordevia.tangshan.bean;

/**
 * 市民卡收藏接口响应包
 */
public class CollectBean {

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
