/*
 * Wraps a list of CardInfo entries together with three string fields, in addition to
 * QrCommonResponse; accessors store and return values unchanged.
 */
package com.tordevia.tangshan.bean.qrcode;

import java.util.List;

public class CardList extends QrCommonResponse {
	private List<CardInfo> cardList;

	private String is_check;
	private String realName;
	private String realIdno;

	public List<CardInfo> getCardList() {
		return cardList;
	}

	/**
	 * The accessor pair is named getCheck and setCheck although the field is is_check; both go to
	 * that one field.
	 */
	public String getCheck() {
		return is_check;
	}

	public String getRealIdno() {
		return realIdno;
	}

	public String getRealName() {
		return realName;
	}

	public void setCardList(final List<CardInfo> cardList) {
		this.cardList = cardList;
	}

	public void setCheck(final String is_check) {
		this.is_check = is_check;
	}

	public void setRealIdno(final String realIdno) {
		this.realIdno = realIdno;
	}

	public void setRealName(final String realName) {
		this.realName = realName;
	}
}
