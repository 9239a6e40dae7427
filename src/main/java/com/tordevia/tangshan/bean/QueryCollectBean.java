/*
 * Holds a parsed saved-card reply: a return code, a message, a total count and a list of CardsBean
 * entries, all set through setters.
 */
package com.tordevia.tangshan.bean;

import java.util.List;

public class QueryCollectBean {

	/*
	<?xml version="1.0" encoding="gbk"?>
	<TCPSRECEIVE>
	<RETCODE>00</RETCODE>
	<RETMSG>收藏卡列表查询完成</RETMSG>
	<CARDAllCOUNT>2</CARDAllCOUNT>
	<CARDS>
	<CARD>
		<CARDNO>9999310036435634</CARDNO>
		<CTYPE>05</CTYPE>
		<CSTATENAME>1</CSTATENAME>
		<CSEXPLAIN>正常</CSEXPLAIN>
		<CMONEY>30000</CMONEY>
	</CARD>
	<!--<CARDS>可以表示多卡-->
	</CARDS>
	</TCPSRECEIVE>

	*/
	private String RETCODE;
	private String RETMSG;
	private String CARDAllCOUNT;
	/**
	 * CARDS is not initialised, so getCARDS returns null until setCARDS runs; check for null
	 * before iterating. CARDAllCOUNT is never compared with the list's size.
	 */
	private List<CardsBean>CARDS;
	public String getCARDAllCOUNT() {
		return CARDAllCOUNT;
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
	public void setCARDAllCOUNT(String cARDAllCOUNT) {
		CARDAllCOUNT = cARDAllCOUNT;
	}
	public void setCARDS(List<CardsBean> cARDS) {
		CARDS = cARDS;
	}
	public void setRETCODE(String rETCODE) {
		RETCODE = rETCODE;
	}
	public void setRETMSG(String rETMSG) {
		RETMSG = rETMSG;
	}
	
	
	
	
	
	
}
