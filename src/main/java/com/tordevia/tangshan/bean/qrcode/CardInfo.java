/*
 * Holds one card's data as plain strings plus a list of per-month detail records, in addition to
 * whatever QrCommonResponse carries. Each getter and setter reads or writes its field directly,
 * with no parsing, checking or copying, so number-like values such as balance or credit stay as
 * the strings that were set and read as null until set.
 */
package com.tordevia.tangshan.bean.qrcode;

import java.util.ArrayList;

public class CardInfo extends QrCommonResponse {
	/**
	 * Per-month records for this card; null until setDetail is called.
	 */
	private ArrayList<CardMonthDetail> detail;
	/** 城市编码 */
	private String cityId;
	/** 卡号 */
	private String cardNo;
	/** 卡余额 */
	private String cardMoney;
	/** 卡ID */
	private String cardId;
	/** 信用额度 */
	private String credit;
	/** 卡状态 */
	private String cardState;
	/** 卡有效期 */
	private String cardVdata;
	/** 是否有负值 */
	private String hasNegative;
	/** 校时时间 */
	private String xsTime;

	public String getCardId() {
		return cardId;
	}

	public String getCardMoney() {
		return cardMoney;
	}

	public String getCardNo() {
		return cardNo;
	}

	public String getCardState() {
		return cardState;
	}

	public String getCardVdata() {
		return cardVdata;
	}

	public String getCityId() {
		return cityId;
	}

	public String getCredit() {
		return credit;
	}

	/**
	 * Returns the stored list itself, so changes made through it are seen by this object.
	 */
	public ArrayList<CardMonthDetail> getDetail() {
		return detail;
	}

	public String getHasNegative() {
		return hasNegative;
	}

	public String getXsTime() {
		return xsTime;
	}

	public void setCardId(final String cardId) {
		this.cardId = cardId;
	}

	public void setCardMoney(final String cardMoney) {
		this.cardMoney = cardMoney;
	}

	public void setCardNo(final String cardNo) {
		this.cardNo = cardNo;
	}

	public void setCardState(final String cardState) {
		this.cardState = cardState;
	}

	public void setCardVdata(final String cardVdata) {
		this.cardVdata = cardVdata;
	}

	public void setCityId(final String cityId) {
		this.cityId = cityId;
	}

	public void setCredit(final String credit) {
		this.credit = credit;
	}

	public void setDetail(final ArrayList<CardMonthDetail> detail) {
		this.detail = detail;
	}

	public void setHasNegative(final String hasNegative) {
		this.hasNegative = hasNegative;
	}

	public void setXsTime(final String xsTime) {
		this.xsTime = xsTime;
	}
}
