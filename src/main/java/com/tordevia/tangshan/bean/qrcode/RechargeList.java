/*
 * Pairs a count string with a list of RechargeBillDetail entries, in addition to QrCommonResponse.
 */
package com.tordevia.tangshan.bean.qrcode;

import java.util.List;

/**
 * 充值记录查询结果
 * 
 */
public class RechargeList extends QrCommonResponse {
	/** 充值记录总数 */
	private String rechargeCount;
	/** 充值记录详情列表 */
	private List<RechargeBillDetail> rechargeList;

	/**
	 * The count is a separate string, and nothing here ties it to the size of the list.
	 */
	public String getRechargeCount() {
		return rechargeCount;
	}

	public List<RechargeBillDetail> getRechargeList() {
		return rechargeList;
	}

	public void setRechargeCount(final String rechargeCount) {
		this.rechargeCount = rechargeCount;
	}

	public void setRechargeList(final List<RechargeBillDetail> rechargeList) {
		this.rechargeList = rechargeList;
	}

}
