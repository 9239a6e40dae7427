/*
 * Serializable holder of two Strings. The fixed serialVersionUID keeps earlier serialized forms
 * readable while the fields stay compatible.
 */
package com.tordevia.tangshan.bean;

import java.io.Serializable;

/**
 * 市民卡用户信息
 */
public class CardsBean implements Serializable {

    private static final long serialVersionUID = -5632501097709619588L;
    private String CARDNO;

    public String getCARDNO() {
        return CARDNO;
    }

    public String getNICKNAME() {
        return NICKNAME;
    }

    public void setCARDNO(String CARDNO) {
        this.CARDNO = CARDNO;
    }

    public void setNICKNAME(String NICKNAME) {
        this.NICKNAME = NICKNAME;
    }

    /**
     * Declared last, but field order has no effect on the accessors.
     */
    private String NICKNAME;
}
