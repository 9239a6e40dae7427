/*
 * Holds one month's figures for a card as strings, with year and month kept in separate fields
 * rather than as one date. It does not extend QrCommonResponse; CardInfo keeps a list of these.
 * Accessors copy values in and out unchanged, so any number formatting is left to whoever reads
 * them.
 */
package com.tordevia.tangshan.bean.qrcode;

public class CardMonthDetail {
	/** 消费金额 */
	private String cashMoney;
	/** 消费次数 */
	private String cashTimes;
	/** 月状态 */
	private String monthStatus;
	/** 充值金额 */
	private String supplyMoney;
	/** 充值次数 */
	private String supplyTimes;
	/** 年份 */
	private String year;
	/** 优惠金额 */
	private String deductMoney;
	/** 月份 */
	private String month;
	/** 返现比例 */
	private String refundRate;
	/**
	 * No description is given for this field; it is read and written only through getwMoney and
	 * setwMoney.
	 */
	private String wMoney;

	public String getCashMoney() {
		return cashMoney;
	}

	public String getCashTimes() {
		return cashTimes;
	}

	public String getDeductMoney() {
		return deductMoney;
	}

	public String getMonth() {
		return month;
	}

	public String getMonthStatus() {
		return monthStatus;
	}

	public String getRefundRate() {
		return refundRate;
	}

	/**
	 * The accessor pair is spelled getSuplyTimes and setSuplyTimes while the field is supplyTimes;
	 * callers must use the accessor spelling.
	 */
	public String getSuplyTimes() {
		return supplyTimes;
	}

	public String getSupplyMoney() {
		return supplyMoney;
	}

	public String getYear() {
		return year;
	}

	public String getwMoney() {
		return wMoney;
	}

	public void setCashMoney(final String cashMoney) {
		this.cashMoney = cashMoney;
	}

	public void setCashTimes(final String cashTimes) {
		this.cashTimes = cashTimes;
	}

	public void setDeductMoney(final String deductMoney) {
		this.deductMoney = deductMoney;
	}

	public void setMonth(final String month) {
		this.month = month;
	}

	public void setMonthStatus(final String monthStatus) {
		this.monthStatus = monthStatus;
	}

	public void setRefundRate(final String refundRate) {
		this.refundRate = refundRate;
	}

	public void setSuplyTimes(final String supplyTimes) {
		this.supplyTimes = supplyTimes;
	}

	public void setSupplyMoney(final String supplyMoney) {
		this.supplyMoney = supplyMoney;
	}

	public void setYear(final String year) {
		this.year = year;
	}

	public void setwMoney(final String wMoney) {
		this.wMoney = wMoney;
	}
}
