/*
 * Holds one ride record as seven strings, including the ride time and a payment year and month
 * kept apart from it. It does not extend QrCommonResponse; RidingRecordList keeps a list of these.
 * Accessors copy values unchanged, so the amount in paid is never parsed here and unset fields
 * read as null.
 */
package com.tordevia.tangshan.bean.qrcode;

public class RidingBillDetail {
	/** 车牌号 */
	private String busNo;
	/** 线路号 */
	private String lineNo;
	/** 金额 */
	private String paid;
	/** 支付月份 */
	private String payMonth;
	/** 支付年份 */
	private String payYear;
	/** 乘车时间 */
	private String ridingTime;
	/** 站点号 */
	private String stationNo;

	public String getBusNo() {
		return busNo;
	}

	public String getLineNo() {
		return lineNo;
	}

	public String getPaid() {
		return paid;
	}

	public String getPayMonth() {
		return payMonth;
	}

	public String getPayYear() {
		return payYear;
	}

	public String getRidingTime() {
		return ridingTime;
	}

	public String getStationNo() {
		return stationNo;
	}

	public void setBusNo(final String busNo) {
		this.busNo = busNo;
	}

	public void setLineNo(final String lineNo) {
		this.lineNo = lineNo;
	}

	public void setPaid(final String paid) {
		this.paid = paid;
	}

	public void setPayMonth(final String payMonth) {
		this.payMonth = payMonth;
	}

	public void setPayYear(final String payYear) {
		this.payYear = payYear;
	}

	public void setRidingTime(final String ridingTime) {
		this.ridingTime = ridingTime;
	}

	public void setStationNo(final String stationNo) {
		this.stationNo = stationNo;
	}


}
