/*
 * Holds a parsed reply with a return code, a message and a nested OutApdu block; OutApdu in turn
 * holds an ordered list of APDU entries and a LASTAPDU string. Every level is a static nested
 * class of plain strings and lists, so a caller walks the entries through getOUTAPDU().getAPDU()
 * in order.
 */
package com.tordevia.tangshan.bean;

import java.util.ArrayList;
import java.util.List;

public class ProofreadCardBean {
	
	/*
	<?xml version="1.0" encoding="GBK"?>
	<TCPSRECEIVE>
	<RETCODE>00</RETCODE>
	<RETMSG>处理完成</RETMSG>
	
	<OUTAPDU>
	<APDU>
	<ENCFLAG>1</ENCFLAG>
	<DATAFLAG>0</DATAFLAG>
	<APDUDATA>00D6960031AA5535353131323121B0EF08A0B2</APDUDATA>
	<RETSW>9000<RETSW>
	</APDU>
	<!--..其他APDU.-->
	<LASTAPDU>56b9b3</LASTAPDU>
	</OUTAPDU>
	</TCPSRECEIVE>
	*/
	
	private String RETCODE;
	private String RETMSG;
	/**
	 * The type here is the nested OutApdu, not the top-level OUTAPDU class of the same package. It
	 * and its list start non-null, so getOUTAPDU().getAPDU() returns an empty list on a fresh
	 * object rather than throwing.
	 */
	private OutApdu OUTAPDU=new OutApdu();
	public OutApdu getOUTAPDU() {
		return OUTAPDU;
	}
	public String getRETCODE() {
		return RETCODE;
	}
	public String getRETMSG() {
		return RETMSG;
	}
	public void setOUTAPDU(OutApdu oUTAPDU) {
		OUTAPDU = oUTAPDU;
	}
	public void setRETCODE(String rETCODE) {
		RETCODE = rETCODE;
	}
	public void setRETMSG(String rETMSG) {
		RETMSG = rETMSG;
	}
	public static class OutApdu{
		private String LASTAPDU;
		/**
		 * Entries come back in insertion order, which is the order callers iterate them.
		 */
		private List<APDU>APDU=new ArrayList<APDU>();
		public List<APDU> getAPDU() {
			return APDU;
		}
		public String getLASTAPDU() {
			return LASTAPDU;
		}
		public void setAPDU(List<APDU> aPDU) {
			APDU = aPDU;
		}
		public void setLASTAPDU(String lASTAPDU) {
			LASTAPDU = lASTAPDU;
		}
		public static class APDU{
			private String APDUDATA;
			private String DATAFLAG;
			private String ENCFLAG;
			private String RETSW;
			public String getAPDUDATA() {
				return APDUDATA;
			}
			public String getDATAFLAG() {
				return DATAFLAG;
			}
			public String getENCFLAG() {
				return ENCFLAG;
			}
			public String getRETSW() {
				return RETSW;
			}
			public void setAPDUDATA(String aPDUDATA) {
				APDUDATA = aPDUDATA;
			}
			public void setDATAFLAG(String dATAFLAG) {
				DATAFLAG = dATAFLAG;
			}
			public void setENCFLAG(String eNCFLAG) {
				ENCFLAG = eNCFLAG;
			}
			public void setRETSW(String rETSW) {
				RETSW = rETSW;
			}
			
		}
		
	}
}
