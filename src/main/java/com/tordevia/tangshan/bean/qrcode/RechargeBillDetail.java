/*
 * Holds one recharge record as eight string fields and has no other behaviour. It does not extend
 * QrCommonResponse; RechargeList holds a list of these. Nothing here parses or checks the values,
 * so times, amounts and states stay in whatever form was set, and any field left unset reads as
 * null.
 */
package com.tordevia.tangshan.bean.qrcode;

public class RechargeBillDetail {
	/**
	 * The field and its accessors are spelled creatTime; keep that spelling when mapping or
	 * calling them.
	 */
	private String creatTime;
	private String month;
	private String payType;
	private String rechargeId;
	private String rechargeOwner;
	private String rechargeState;
	private String rechargeSum;
	private String orderType;

	public String getCreatTime() {
		return creatTime;
	}

	public String getMonth() {
		return month;
	}

	public String getOrderType() {
		return orderType;
	}

	public String getPayType() {
		return payType;
	}

	public String getRechargeId() {
		return rechargeId;
	}

	public String getRechargeOwner() {
		return rechargeOwner;
	}

	public String getRechargeState() {
		return rechargeState;
	}

	public String getRechargeSum() {
		return rechargeSum;
	}

	public void setCreatTime(final String creatTime) {
		this.creatTime = creatTime;
	}

	public void setMonth(final String month) {
		this.month = month;
	}

	public void setOrderType(final String orderType) {
		this.orderType = orderType;
	}

	public void setPayType(final String payType) {
		this.payType = payType;
	}

	public void setRechargeId(final String rechargeId) {
		this.rechargeId = rechargeId;
	}

	public void setRechargeOwner(final String rechargeOwner) {
		this.rechargeOwner = rechargeOwner;
	}

	public void setRechargeState(final String rechargeState) {
		this.rechargeState = rechargeState;
	}

	public void setRechargeSum(final String rechargeSum) {
		this.rechargeSum = rechargeSum;
	}
}
