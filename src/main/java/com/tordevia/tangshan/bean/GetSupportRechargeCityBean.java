/*
 * Holds one parsed city-list reply: a return code, a message, a count and a list of per-city
 * records of the nested CITYS type. Every value is kept as a String, so codes such as RETCODE "00"
 * keep their leading zero. Nothing here parses, checks or converts values.
 */
package com.tordevia.tangshan.bean;

import java.util.ArrayList;
import java.util.List;

public class GetSupportRechargeCityBean {

	/*
	<?xml version="1.0" encoding="gbk"?><TCPSRECEIVE>
	<RETCODE>00</RETCODE>
	<RETMSG>成功</RETMSG>
	<CITYS>
	<CITY>
	<CITYNO>1301</CITYNO>
	<CNAME>石家庄</CNAME>
	<CCAPITAL>S</CCAPITAL>
	<CPINYIN>SJZ</CPINYIN>
	<SCITYCODE>1007</SCITYCODE>
	<PAYMENT>1,2,3</PAYMENT>
	<RECHARGETYPE>0,1,2</RECHARGETYPE>
	<ISCITYS>-1</ISCITYS>
	</CITY>
	</CITYS>
	<COUNT>2</COUNT>
	</TCPSRECEIVE>
	*/
	
	private String RETCODE;
	private String RETMSG;
	/**
	 * COUNT is stored as received and is never compared with the size of the CITYS list.
	 */
	private String COUNT;
	/**
	 * Starts as an empty list, so getCITYS returns a usable list on a fresh object and turns null
	 * only after setCITYS(null). The field and the nested type share the name CITYS, which Java
	 * allows because types and fields live in separate namespaces.
	 */
	private List<CITYS>CITYS=new ArrayList<CITYS>();
	public List<CITYS> getCITYS() {
		return CITYS;
	}
	public String getCOUNT() {
		return COUNT;
	}
	public String getRETCODE() {
		return RETCODE;
	}
	public String getRETMSG() {
		return RETMSG;
	}
	public void setCITYS(List<CITYS> cITYS) {
		CITYS = cITYS;
	}
	public void setCOUNT(String cOUNT) {
		COUNT = cOUNT;
	}
	public void setRETCODE(String rETCODE) {
		RETCODE = rETCODE;
	}
	public void setRETMSG(String rETMSG) {
		RETMSG = rETMSG;
	}
	
	/**
	 * Static, so records are created without an outer bean. PAYMENT and RECHARGETYPE each hold a
	 * whole comma-separated list in one string, for example "1,2,3"; nothing here splits them.
	 */
	public static class CITYS{
		
		
			private String CCAPITAL;
			private String CITYNO;
			private String CNAME;
			private String CPINYIN;
			private String ISCITYS;
			private String PAYMENT;
			private String RECHARGETYPE;
			private String SCITYCODE;
			public String getCCAPITAL() {
				return CCAPITAL;
			}
			public String getCITYNO() {
				return CITYNO;
			}
			public String getCNAME() {
				return CNAME;
			}
			public String getCPINYIN() {
				return CPINYIN;
			}
			public String getISCITYS() {
				return ISCITYS;
			}
			public String getPAYMENT() {
				return PAYMENT;
			}
			public String getRECHARGETYPE() {
				return RECHARGETYPE;
			}
			public String getSCITYCODE() {
				return SCITYCODE;
			}
			public void setCCAPITAL(String cCAPITAL) {
				CCAPITAL = cCAPITAL;
			}
			public void setCITYNO(String cITYNO) {
				CITYNO = cITYNO;
			}
			public void setCNAME(String cNAME) {
				CNAME = cNAME;
			}
			public void setCPINYIN(String cPINYIN) {
				CPINYIN = cPINYIN;
			}
			public void setISCITYS(String iSCITYS) {
				ISCITYS = iSCITYS;
			}
			public void setPAYMENT(String pAYMENT) {
				PAYMENT = pAYMENT;
			}
			public void setRECHARGETYPE(String rECHARGETYPE) {
				RECHARGETYPE = rECHARGETYPE;
			}
			public void setSCITYCODE(String sCITYCODE) {
				SCITYCODE = sCITYCODE;
			}
	}
	
	
}
