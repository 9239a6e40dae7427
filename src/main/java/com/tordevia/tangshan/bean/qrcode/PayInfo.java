/*
 * Carries the order number and pay link returned when a recharge order is created, stored as set
 * with no validation.
 */
package com.tordevia.tangshan.bean.qrcode;

/**
 * 创建充值订单
 * 
 */
public class PayInfo extends QrCommonResponse {
	/** 订单号 */
	private String orderNo;
	/** H5方式支付链接 */
	private String payUrl;

	public String getOrderNo() {
		return orderNo;
	}

	public String getPayUrl() {
		return payUrl;
	}

	public void setOrderNo(final String orderNo) {
		this.orderNo = orderNo;
	}

	public void setPayUrl(final String payUrl) {
		this.payUrl = payUrl;
	}

}
