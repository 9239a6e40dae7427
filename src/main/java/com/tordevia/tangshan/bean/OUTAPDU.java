/*
 * Holds an ordered list of APDU entries plus a separate LASTAPDU string, with getters, setters and
 * a toString for logging.
 */
package com.tordevia.tangshan.bean;

import java.util.ArrayList;
import java.util.List;

public class OUTAPDU {

	/*
		<OUTAPDU>
			<APDU>
				<ENCFLAG>1</ENCFLAG>
				<DATAFLAG>0</DATAFLAG>
				<APDUDATA>00D6960031AA5535353131323121B0EF08A0B2</APDUDATA>
				<RETSW>9000</RETSW>
			</APDU>
			
			<APDU>
				<ENCFLAG>1</ENCFLAG>
				<DATAFLAG>0</DATAFLAG>
				<APDUDATA>00A4040009A000000618020001</APDUDATA>
				<RETSW>9000</RETSW>
			</APDU>
			<LASTAPDU>56b9b3</LASTAPDU>
		</OUTAPDU>
	 */
	
	private String LASTAPDU;
	
	/**
	 * Starts empty, so getAPDU is non-null unless setAPDU(null) is called; entries keep the order
	 * in which they were added.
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

	/**
	 * Prints the list through the list's own toString, so each entry shows however its type
	 * formats itself.
	 */
	@Override
	public String toString() {
		return "OUTAPDU{LASTAPDU='" + LASTAPDU + "', APDU=" + APDU + "}";
	}
	
	
}
