/*
 * Response holder of three String fields with plain accessors. PUBKEY is kept as a String exactly
 * as set, and nothing here parses or decodes it.
 */
package com.tordevia.tangshan.bean;

/**
 * APP获取公钥返回 包
 */
public class GetPubkeyBean {

    private String PUBKEY;
    private String RETCODE;
    private String RETMSG;

    public String getPUBKEY() {
        return PUBKEY;
    }

    public String getRETCODE() {
        return RETCODE;
    }

    public String getRETMSG() {
        return RETMSG;
    }

    public void setPUBKEY(String PUBKEY) {
        this.PUBKEY = PUBKEY;
    }

    public void setRETCODE(String RETCODE) {
        this.RETCODE = RETCODE;
    }

    public void setRETMSG(String RETMSG) {
        this.RETMSG = RETMSG;
    }
}
