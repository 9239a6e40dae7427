/*
 * Holds a parsed fee reply (return code, message and fee), all as strings with no checks.
 */
package com.tordevia.tangshan.bean;

public class PoundageBean {

	/*
	<?xml version="1.0" encoding="gbk"?><TCPSRECEIVE>
	<RETCODE>00</RETCODE>
	<RETMSG>处理完成</RETMSG>
	<POUNDAGE>500</POUNDAGE>
	</TCPSRECEIVE>
	*/
	
	
	
	private String RETCODE;
	private String RETMSG;
	/**
	 * POUNDAGE is kept as received, such as "500"; no unit or numeric conversion happens here, so
	 * callers must parse it.
	 */
	private String POUNDAGE;
	public String getPOUNDAGE() {
		return POUNDAGE;
	}
	public String getRETCODE() {
		return RETCODE;
	}
	public String getRETMSG() {
		return RETMSG;
	}
	public void setPOUNDAGE(String pOUNDAGE) {
		POUNDAGE = pOUNDAGE;
	}
	public void setRETCODE(String rETCODE) {
		RETCODE = rETCODE;
	}
	public void setRETMSG(String rETMSG) {
		RETMSG = rETMSG;
	}
	@Override
	public String toString() {
		return "PoundageBean{RETCODE='" + RETCODE + "', RETMSG='" + RETMSG
				+ "', POUNDAGE='" + POUNDAGE + "'}";
	}

	
}
