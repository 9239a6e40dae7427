package com.tordevia.tangshan.bean.qrcode;

/**
 * The common part of every monthly-ticket reply: state (200 = OK) and a message.
 */
public class QrCommonResponse {
	/**
	 * The fields have no setters; their values only come from parsing a reply.
	 */
	private int state;
	private String msg;

	public int getState() {
		return state;
	}

	public String getMsg() {
		return msg;
	}
}
