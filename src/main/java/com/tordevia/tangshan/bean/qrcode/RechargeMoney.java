/*
 * One preset amount pair, a recharge amount and a discount amount, both kept as strings;
 * RechargeMoneyList holds a list of these.
 */
package com.tordevia.tangshan.bean.qrcode;

public class RechargeMoney {
	/** 优惠金额 */
	private String discountMoney;
	/** 充值金额 */
	private String rechargeMoney;

	public String getDiscountMoney() {
		return discountMoney;
	}

	public String getRechargeMoney() {
		return rechargeMoney;
	}

	public void setDiscountMoney(final String discountMoney) {
		this.discountMoney = discountMoney;
	}

	public void setRechargeMoney(final String rechargeMoney) {
		this.rechargeMoney = rechargeMoney;
	}
}
