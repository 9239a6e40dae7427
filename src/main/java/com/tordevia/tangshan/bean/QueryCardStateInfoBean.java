/*
 * Holds a parsed card-status reply (balance, state, type, loss reason, refund flag, limits, CPU
 * flag and signature), each as the string received. Getters and setters only store and return
 * values; interpreting codes and amounts is left to callers.
 */
package com.tordevia.tangshan.bean;

public class QueryCardStateInfoBean {

	/*
	 * 标准03返回内容 <TCPSRECEIVE> <RETCODE>00</RETCODE>
	 * <RETMSG>处理完成</RETMSG> <CTYPE>05</CTYPE> <CMONEY>30000</CMONEY>
	 * <CSTATE>0</CSTATE> <CREASON>1</CREASON>
	 * <WCALLOWED>Y</WCALLOWED> <LCMONEY>300000</LCMONEY>
	 * <UCMONEY>50000</UCMONEY> <ISCPU>0<ISCPU>
	 * <SIGN>3fa994e667ac61bb1267bb9e25627c3a</SIGN> </TCPSRECEIVE>
	 * 
	 * @Title: QueryCardStateInfoBean
	 */

	// 交易返回码 成功00，失败 01
	private String RETCODE;
	// 返回信息文字说明
	private String RETMSG;
	// 卡内余额
	private String CMONEY;
	// 卡状态 0 正常 1 挂失 2 注销
	private String CSTATE;
	// 卡片类型 标准卡02 用户卡05
	private String CTYPE;
	// 挂失原因
	private String CREASON;
	// 当前阶段是否允许退款，取值Y/N
	private String WCALLOWED;
	// 卡片允许充值最大金额
	private String LCMONEY;
	// 卡片允许消费的最大金额
	private String UCMONEY;
	// 卡片是否是CPU卡 0不是 1是
	private String ISCPU;
	/**
	 * SIGN is stored as received; nothing here computes or checks it.
	 */
	private String SIGN;

	/**
	 * CMONEY, LCMONEY and UCMONEY are text such as "30000"; parse before comparing, since as
	 * strings "50000" sorts after "300000".
	 */
	public String getCMONEY() {
		return CMONEY;
	}

	public String getCREASON() {
		return CREASON;
	}

	/**
	 * Test state codes with equals, as in "0".equals(getCSTATE()); == compares String references
	 * and can miss equal text.
	 */
	public String getCSTATE() {
		return CSTATE;
	}

	public String getCTYPE() {
		return CTYPE;
	}

	public String getISCPU() {
		return ISCPU;
	}

	public String getLCMONEY() {
		return LCMONEY;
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

	public String getUCMONEY() {
		return UCMONEY;
	}

	public String getWCALLOWED() {
		return WCALLOWED;
	}

	public void setCMONEY(String cMONEY) {
		CMONEY = cMONEY;
	}

	public void setCREASON(String cREASON) {
		CREASON = cREASON;
	}

	public void setCSTATE(String cSTATE) {
		CSTATE = cSTATE;
	}

	public void setCTYPE(String cTYPE) {
		CTYPE = cTYPE;
	}

	public void setISCPU(String iSCPU) {
		ISCPU = iSCPU;
	}

	public void setLCMONEY(String lCMONEY) {
		LCMONEY = lCMONEY;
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

	public void setUCMONEY(String uCMONEY) {
		UCMONEY = uCMONEY;
	}

	public void setWCALLOWED(String wCALLOWED) {
		WCALLOWED = wCALLOWED;
	}

	/**
	 * Prints all eleven fields in the order of the sample reply, starting with RETCODE and RETMSG,
	 * not in getter order.
	 */
	@Override
	public String toString() {
		return "QueryCardStateInfoBean [RETCODE=" + RETCODE + ", RETMSG="
				+ RETMSG + ", CTYPE=" + CTYPE + ", CMONEY=" + CMONEY
				+ ", CSTATE=" + CSTATE + ", CREASON=" + CREASON
				+ ", WCALLOWED=" + WCALLOWED + ", LCMONEY=" + LCMONEY
				+ ", UCMONEY=" + UCMONEY + ", ISCPU=" + ISCPU + ", SIGN="
				+ SIGN + "]";
	}

}
