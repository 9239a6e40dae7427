/*
 * Serializable record of four transaction Strings with plain accessors. Money and time stay text,
 * so callers parse them and must handle null.
 */
package com.tordevia.tangshan.bean;

import java.io.Serializable;

public class Consume implements Serializable {
    /**
     * Fixed so that serialized instances stay readable across builds while the field set stays
     * compatible.
     */
    private static final long serialVersionUID = -2044066531251492078L;
    private String transImei;
    private String transMoney;
    private String transTime;
    private String transType;

    public String getTransImei() {
        return transImei;
    }

    public String getTransMoney() {
        return transMoney;
    }

    public String getTransTime() {
        return transTime;
    }

    public String getTransType() {
        return transType;
    }

    public void setTransImei(String transImei) {
        this.transImei = transImei;
    }

    public void setTransMoney(String transMoney) {
        this.transMoney = transMoney;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }
}
