/*
 * Holds a parsed payment-confirmation reply as four strings, kept exactly as received.
 */
package com.tordevia.tangshan.bean;

public class PayConfirmBean {

	/*
	返回：
	<?xml version="1.0" encoding="gbk"?><TCPSRECEIVE>
	<RETCODE>00</RETCODE>
	<RETMSG>处理完成</RETMSG>
	<PAYISOK>0</PAYISOK>
	<SIGN>3fa994e667ac61bb1267bb9e25627c3a</SIGN>
	</TCPSRECEIVE>
	*/
	
	private String RETCODE;
	private String RETMSG;
	/**
	 * PAYISOK is text; test it with equals, as in "0".equals(getPAYISOK()), because == compares
	 * String references.
	 */
	private String PAYISOK;
	private String SIGN;
	public String getPAYISOK() {
		return PAYISOK;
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
	public void setPAYISOK(String pAYISOK) {
		PAYISOK = pAYISOK;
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
	/**
	 * Prints all four fields, SIGN included, so log output carries the signature value.
	 */
	@Override
	public String toString() {
		return "PayConfirmBean{RETCODE='" + RETCODE + "', RETMSG='" + RETMSG
				+ "', PAYISOK='" + PAYISOK + "', SIGN='" + SIGN + "'}";
	}
	
}
