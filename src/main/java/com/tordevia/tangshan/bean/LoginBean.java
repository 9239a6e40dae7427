/*
 * Holds a parsed login reply as six strings: return code, message, a flag, user and terminal
 * identifiers, and a signature, all stored and returned unchanged.
 */
package com.tordevia.tangshan.bean;

/**
 * 登录返回内容
 */
public class LoginBean {

	/*
	 * 登陆返回内容：<?xml version="1.0" encoding="GBK"?> <TCPSRECEIVE>
	 * <RETCODE>00</RETCODE > <RETMSG>登陆成功</RETMSG>
	 * <TESTOVERFLAG>456</TESTOVERFLAG> <USERID>1234567</USERID>
	 * <TEMINALID>123455</TEMINALID> <SIGN>3fa994e667ac61bb1267bb9e25627c3a</SIGN>
	 * </TCPSRECEIVE>
	 */

	private String RETCODE;
	private String RETMSG;
	/**
	 * TESTOVERFLAG, USERID and TEMINALID are held as text, so an identifier such as "0012" keeps
	 * its leading zeros and is never range-checked.
	 */
	private String TESTOVERFLAG;
	private String USERID;
	private String TEMINALID;
	/**
	 * SIGN is stored as received; nothing in this class computes or checks it.
	 */
	private String SIGN;
	public String getRETCODE() {
		return RETCODE;
	}
	public String getRETMSG() {
		return RETMSG;
	}
	public String getSIGN() {
		return SIGN;
	}
	public String getTEMINALID() {
		return TEMINALID;
	}
	public String getTESTOVERFLAG() {
		return TESTOVERFLAG;
	}
	public String getUSERID() {
		return USERID;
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
	public void setTEMINALID(String tEMINALID) {
		TEMINALID = tEMINALID;
	}
	public void setTESTOVERFLAG(String tESTOVERFLAG) {
		TESTOVERFLAG = tESTOVERFLAG;
	}
	public void setUSERID(String uSERID) {
		USERID = uSERID;
	}
	
	
	
}
