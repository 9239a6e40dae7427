/*
 * Holds a parsed reply of three strings (a return code, a message and TKEY), each kept as text
 * exactly as received, with plain getters and setters and no checks.
 */
package com.tordevia.tangshan.bean;

public class GetTKeyBean {
	
	/*
		<?xml version="1.0" encoding="gbk"?><TCPSRECEIVE>
		<RETCODE>22</RETCODE>
		<RETMSG>查询返回</RETMSG>
		<TKEY>13000000000</TKEY>
		</TCPSRECEIVE>
	*/

	private String RETCODE;
	private String RETMSG;
	private String TKEY;
	public String getRETCODE() {
		return RETCODE;
	}
	public String getRETMSG() {
		return RETMSG;
	}
	public String getTKEY() {
		return TKEY;
	}
	public void setRETCODE(String rETCODE) {
		RETCODE = rETCODE;
	}
	public void setRETMSG(String rETMSG) {
		RETMSG = rETMSG;
	}
	public void setTKEY(String tKEY) {
		TKEY = tKEY;
	}
	
}
