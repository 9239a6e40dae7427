/*
 * Response holder of four String fields and a list of CardsBean entries, with plain accessors.
 */
package com.tordevia.tangshan.bean;

import java.util.List;

/**
 * 获取市民卡 实体类
 */
public class GetCardNosBean{

    private String CARDAllCOUNT;
    private String CARDCOUNT;
    private String RETCODE;
    private String RETMSG;
    /**
     * Unlike the list fields of the other response beans here, this one is not initialised, so
     * getCARDS returns null until setCARDS runs; CARDCOUNT is not checked against the list size.
     */
    private List<CardsBean> CARDS;

    public String getCARDAllCOUNT() {
        return CARDAllCOUNT;
    }

    public String getCARDCOUNT() {
        return CARDCOUNT;
    }

    public List<CardsBean> getCARDS() {
        return CARDS;
    }

    public String getRETCODE() {
        return RETCODE;
    }

    public String getRETMSG() {
        return RETMSG;
    }

    public void setCARDAllCOUNT(String CARDAllCOUNT) {
        this.CARDAllCOUNT = CARDAllCOUNT;
    }

    public void setCARDCOUNT(String CARDCOUNT) {
        this.CARDCOUNT = CARDCOUNT;
    }

    public void setCARDS(List<CardsBean> CARDS) {
        this.CARDS = CARDS;
    }

    public void setRETCODE(String RETCODE) {
        this.RETCODE = RETCODE;
    }

    public void setRETMSG(String RETMSG) {
        this.RETMSG = RETMSG;
    }
}
