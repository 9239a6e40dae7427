/*
 * Holds a parsed payment-status reply as six strings. Nothing is checked or converted, and each
 * field stays null until its setter runs.
 */
package com.tordevia.tangshan.bean;

public class IsPayBean {

	/*
	 返回值：
	 查询支付状态返回，其中：CARDNO/SIGN为可选节点。
	 <?xml version="1.0" encoding="gbk"?><TCPSRECEIVE>
	 <RETCODE>42</RETCODE>
	 <RETMSG>订单未支付</RETMSG>
	 <CARDNO>9999310036435634</CARDNO>
	 <PAYTIME>20140627093521</PAYTIME>
	 <STATE>1</STATE>
	 <SIGN>3fa994e667ac61bb1267bb9e25627c3a</SIGN>
	 </TCPSRECEIVE>
	 */
	private String RETCODE;
	private String RETMSG;
	/**
	 * CARDNO and SIGN may be absent, so their getters can return null; test for that before use.
	 */
	private String CARDNO;
	private String PAYTIME;
	/**
	 * Compare STATE and RETCODE with equals, as in "1".equals(getSTATE()), since == on Strings
	 * compares references.
	 */
	private String STATE;
	private String SIGN;
	public String getCARDNO() {
		return CARDNO;
	}
	public String getPAYTIME() {
		return PAYTIME;
	}
	public String getRETCODE() {
		return RETCODE;
	}
	public String getRETMSG() {
		return RETMSG;
	}
	public String getSIGN() {
		return SIGN;
	}
	public String getSTATE() {
		return STATE;
	}
	public void setCARDNO(String cARDNO) {
		CARDNO = cARDNO;
	}
	public void setPAYTIME(String pAYTIME) {
		PAYTIME = pAYTIME;
	}
	public void setRETCODE(String rETCODE) {
		RETCODE = rETCODE;
	}
	public void setRETMSG(String rETMSG) {
		RETMSG = rETMSG;
	}
	public void setSIGN(String sIGN) {
		SIGN = sIGN;
	}
	public void setSTATE(String sTATE) {
		STATE = sTATE;
	}
	
	
	
}
