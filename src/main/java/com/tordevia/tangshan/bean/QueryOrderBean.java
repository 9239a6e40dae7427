/*
 * Holds a parsed order-query reply: return code, message, two counts and a list of ORDER records.
 * ORDER is a static nested Serializable class of string fields with plain accessors, so single
 * orders can be passed on or stored without the outer bean, which is not Serializable. Nothing
 * parses or validates; state and type codes, money and times stay as text for callers to
 * interpret.
 */
package com.tordevia.tangshan.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 查询订单接口返回实体类
 * 
 *         <?xml version="1.0" encoding="gbk"?> <TCPSRECEIVE> <RETCODE>00 </
 *         RETCODE> <RETMSG>订单查询完成</ RETMSG> <ORDERAllCOUNT>5</ORDERAllCOUNT>
 *         <ORDERCOUNT>1</ORDERCOUNT> <ORDERS> <ORDER>
 *         <ORDERNO>20140612104500</ORDERNO> <CMONEY>30</CMONEY>
 *         <POUNDAGE>30</POUNDAGE> <THIRDORDERNO>6...8</THIRDORDERNO>
 *         <CARDNO>9999310036435634</CARDNO>
 *         <ORDERTIME>20140612104500</ORDERTIME>
 *         <PAYTIME>20140612104500</PAYTIME>
 *         <FINISHTIME>20140612104500</FINISHTIME> <CITYNO>1301</CITYNO>
 *         <ORDERTYPE>1</ORDERTYPE> <SUPPLYTIME>20140612104500</SUPPLYTIME>
 *         <ORDERSTATE>4</ORDERSTATE> <SUPPLYTYPE>0</SUPPLYTYPE> <OIDNO>
 *         BOSS1300000000 </OIDNO> <ONAME>张三</ONAME>
 *         <OTEL>13000000000</OTEL> <SAFESTATE>6</SAFESTATE>
 *         <SDATE>20110909</SDATE> <EDATE>20110909</EDATE>
 *         <MONTHMONEYTYPE>10</MONTHMONEYTYPE>
 *         <ISVIRTUALRECHARGE>1</ISVIRTUALRECHARGE> <DISCERNSTATE>1</
 *         DISCERNSTATE> <B_MT_EDATE>20141101 </B_MT_EDATE>
 *         <YC_DATE>20141201</YC_DATE> <BUSINESSNO>623 </BUSINESSNO>
 *         <SERVICECODE>3355</SERVICECODE>
 *         <ONLINEPAYORDER>100000000901406031024557625</ONLINEPAYORDER>
 *         </ORDER> <ORDER> </ORDER> </ORDERS> </TCPSRECEIVE>
 */
public class QueryOrderBean {

	private String RETCODE;
	private String RETMSG;
	/**
	 * ORDERAllCOUNT and ORDERCOUNT are stored as received and never checked against
	 * getORDER().size() or against each other.
	 */
	private String ORDERAllCOUNT;
	private String ORDERCOUNT;
	/**
	 * Starts as an empty list, so getORDER is non-null on a fresh bean. setORDER replaces the list
	 * object itself without copying entries, so later changes to the passed list show through
	 * here.
	 */
	private List<ORDER> ORDER = new ArrayList<QueryOrderBean.ORDER>();

	public List<ORDER> getORDER() {
		return ORDER;
	}

	public String getORDERAllCOUNT() {
		return ORDERAllCOUNT;
	}

	public String getORDERCOUNT() {
		return ORDERCOUNT;
	}

	public String getRETCODE() {
		return RETCODE;
	}

	public String getRETMSG() {
		return RETMSG;
	}

	public void setORDER(List<ORDER> oRDERS) {
		ORDER = oRDERS;
	}

	public void setORDERAllCOUNT(String oRDERAllCOUNT) {
		ORDERAllCOUNT = oRDERAllCOUNT;
	}

	public void setORDERCOUNT(String oRDERCOUNT) {
		ORDERCOUNT = oRDERCOUNT;
	}

	public void setRETCODE(String rETCODE) {
		RETCODE = rETCODE;
	}

	public void setRETMSG(String rETMSG) {
		RETMSG = rETMSG;
	}

	/**
	 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing
	 * or retyping a field changes it, and ORDER objects serialized before such a change then fail
	 * to read back.
	 */
	public static class ORDER implements Serializable {
		private String ORDERNO;// :订单号
		private String ORDERMONEY;// :金额
		private String POUNDAGE;// :手续费
		private String CARDNO;// :卡号 (<CARDNO></CARDNO>)
		private String ORDERTIME;// :订单时间
		private String PAYTIME;// :支付时间(<PAYTIME></PAYTIME>)
		private String FINISHTIME;// :完成时间(<FINISHTIME></FINISHTIME>)
		/**
		 * Type codes arrive as strings, so compare with equals, as in "2".equals(getORDERTYPE()).
		 */
		private String ORDERTYPE;// :0充值 1解挂 2退款 3修改（订转普） 4（普转订） 5（订转学）
		// 6（学转订）7（关键字充值）8（关键字解挂）（(<ORDERTYPE></ORDERTYPE>)）
		private String SUPPLYTIME;// :供货时间(可选节点)(<SUPPLYTIME></SUPPLYTIME>)
		private String SUPPLYTYPE;// :供货方式 0 未指定 1交通局、2运营商 3 人工补单 (可选节点)
		/**
		 * State codes are matched as text, so "4" and "04" are different values and do not match
		 * with equals.
		 */
		private String ORDERSTATE;// :订单状态 0未支付 1 支付提交 2支付完成
		// 4购买提交 5购买完成 6支付失败 7支付超时 (<ORDERSTATE></ORDERSTATE>)
		private String CITYNO;// :城市代码 (<CITYNO></CITYNO>)
		/**
		 * Fields from here on are marked optional, so expect their getters to return null when no
		 * value was set.
		 */
		private String PAYTYPE;// :充值类别(可选)
		private String THIRDORDERNO;// :第三方运营商单号 (可选)
		private String SDATE;// :起始日期 (可选)
		private String EDATE;// :结束日期 (可选)
		private String MONTHMONEYTYPE;// :月票类别 (可选)
		private String OIDNO;// :个人信息功能人员ID (可选)
		private String ONAME;// :姓名 (可选)
		private String SAFESTATE;// :挂失原因(可选)
		private String DISCERNSTATE;// :补卡类型(可选)
		private String B_MT_EDATE;// :有效日期(可选)
		/**
		 * The accessors for YC_DATE are named getYCDATE and setYCDATE, without the underscore,
		 * while B_MT_EDATE keeps it; code that matches by property name rather than field name
		 * sees YCDATE here.
		 */
		private String YC_DATE;// :预充月份(可选)

		public String getB_MT_EDATE() {
			return B_MT_EDATE;
		}

		public String getCARDNO() {
			return CARDNO;
		}

		public String getCITYNO() {
			return CITYNO;
		}

		public String getDISCERNSTATE() {
			return DISCERNSTATE;
		}

		public String getEDATE() {
			return EDATE;
		}

		public String getFINISHTIME() {
			return FINISHTIME;
		}

		public String getMONTHMONEYTYPE() {
			return MONTHMONEYTYPE;
		}

		public String getOIDNO() {
			return OIDNO;
		}

		public String getONAME() {
			return ONAME;
		}

		/**
		 * ORDERMONEY and POUNDAGE are text; a 30 amount plus a 30 fee must be parsed first, as
		 * string + gives "3030".
		 */
		public String getORDERMONEY() {
			return ORDERMONEY;
		}

		public String getORDERNO() {
			return ORDERNO;
		}

		public String getORDERSTATE() {
			return ORDERSTATE;
		}

		public String getORDERTIME() {
			return ORDERTIME;
		}

		public String getORDERTYPE() {
			return ORDERTYPE;
		}

		public String getPAYTIME() {
			return PAYTIME;
		}

		public String getPAYTYPE() {
			return PAYTYPE;
		}

		public String getPOUNDAGE() {
			return POUNDAGE;
		}

		public String getSAFESTATE() {
			return SAFESTATE;
		}

		public String getSDATE() {
			return SDATE;
		}

		public String getSUPPLYTIME() {
			return SUPPLYTIME;
		}

		public String getSUPPLYTYPE() {
			return SUPPLYTYPE;
		}

		public String getTHIRDORDERNO() {
			return THIRDORDERNO;
		}

		public String getYCDATE() {
			return YC_DATE;
		}

		public void setB_MT_EDATE(String b_MT_EDATE) {
			B_MT_EDATE = b_MT_EDATE;
		}

		public void setCARDNO(String cARDNO) {
			CARDNO = cARDNO;
		}

		public void setCITYNO(String cITYNO) {
			CITYNO = cITYNO;
		}

		public void setDISCERNSTATE(String dISCERNSTATE) {
			DISCERNSTATE = dISCERNSTATE;
		}

		public void setEDATE(String eDATE) {
			EDATE = eDATE;
		}

		public void setFINISHTIME(String fINISHTIME) {
			FINISHTIME = fINISHTIME;
		}

		public void setMONTHMONEYTYPE(String mONTHMONEYTYPE) {
			MONTHMONEYTYPE = mONTHMONEYTYPE;
		}

		public void setOIDNO(String oIDNO) {
			OIDNO = oIDNO;
		}

		public void setONAME(String oNAME) {
			ONAME = oNAME;
		}

		public void setORDERMONEY(String oRDERMONEY) {
			ORDERMONEY = oRDERMONEY;
		}

		public void setORDERNO(String oRDERNO) {
			ORDERNO = oRDERNO;
		}

		public void setORDERSTATE(String oRDERSTATE) {
			ORDERSTATE = oRDERSTATE;
		}

		public void setORDERTIME(String oRDERTIME) {
			ORDERTIME = oRDERTIME;
		}

		public void setORDERTYPE(String oRDERTYPE) {
			ORDERTYPE = oRDERTYPE;
		}

		public void setPAYTIME(String pAYTIME) {
			PAYTIME = pAYTIME;
		}

		public void setPAYTYPE(String pAYTYPE) {
			PAYTYPE = pAYTYPE;
		}

		public void setPOUNDAGE(String pOUNDAGE) {
			POUNDAGE = pOUNDAGE;
		}

		public void setSAFESTATE(String sAFESTATE) {
			SAFESTATE = sAFESTATE;
		}

		public void setSDATE(String sDATE) {
			SDATE = sDATE;
		}

		public void setSUPPLYTIME(String sUPPLYTIME) {
			SUPPLYTIME = sUPPLYTIME;
		}

		public void setSUPPLYTYPE(String sUPPLYTYPE) {
			SUPPLYTYPE = sUPPLYTYPE;
		}

		public void setTHIRDORDERNO(String tHIRDORDERNO) {
			THIRDORDERNO = tHIRDORDERNO;
		}

		public void setYCDATE(String yC_DATE) {
			YC_DATE = yC_DATE;
		}

	}

}
