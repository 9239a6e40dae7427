/*
 * Pairs an authorization data string with the card ID it belongs to, in addition to the
 * QrCommonResponse fields; accessors pass values through unchanged.
 */
package com.tordevia.tangshan.bean.qrcode;

/**
 * 二维码授权凭证
 * 
 */
public class QrAuthorize extends QrCommonResponse {
	/** 授权数据 */
	private String authorizeData;
	/** 卡ID */
	private String cardId;

	public String getAuthorizeData() {
		return authorizeData;
	}

	public String getCardId() {
		return cardId;
	}

	public void setAuthorizeData(final String authorizeData) {
		this.authorizeData = authorizeData;
	}

	public void setCardId(final String cardId) {
		this.cardId = cardId;
	}
}
