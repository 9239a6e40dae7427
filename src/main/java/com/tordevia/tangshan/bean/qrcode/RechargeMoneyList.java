/*
 * Wraps a list of RechargeMoney entries, in addition to QrCommonResponse.
 */
package com.tordevia.tangshan.bean.qrcode;

import java.util.List;

/**
 * 预设充值金额列表
 * 
 */
public class RechargeMoneyList extends QrCommonResponse {
	/**
	 * Has no access modifier, so code in this package can reach it directly.
	 */
	List<RechargeMoney> rechargeSetMoneyList;

	public List<RechargeMoney> getRechargeSetMoneyList() {
		return rechargeSetMoneyList;
	}

	public void setRechargeSetMoneyList(final List<RechargeMoney> rechargeSetMoneyList) {
		this.rechargeSetMoneyList = rechargeSetMoneyList;
	}
}
