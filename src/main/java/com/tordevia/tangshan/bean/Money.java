/*
 * Small value object filled once by its constructor and changed later through setters; toString
 * prints all three fields for logging.
 */
package com.tordevia.tangshan.bean;

public class Money {

	/**
	 * @Fields money 当前充值金额
	 */
	private String money;
	/**
	 * @Fields isSelect 月票类型按钮是否被选中
	 */
	private String isSelect;
	/**
	 * @Fields monthType 月票类型
	 */
	private String monthType;

	/**
	 * The only constructor, and no no-argument constructor is declared, so every instance is built
	 * with all three values, though any may be null.
	 */
	public Money(String money, String isSelect, String monthType) {
		super();
		this.money = money;
		this.isSelect = isSelect;
		this.monthType = monthType;
	}

	/**
	 * isSelect is a String rather than a boolean, so callers compare its text; no allowed values
	 * are enforced here.
	 */
	public String getIsSelect() {
		return isSelect;
	}

	public String getMoney() {
		return money;
	}

	public String getMonthType() {
		return monthType;
	}

	public void setIsSelect(String isSelect) {
		this.isSelect = isSelect;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setMonthType(String monthType) {
		this.monthType = monthType;
	}

	@Override
	public String toString() {
		return "Money{money='" + money + "', isSelect='" + isSelect
				+ "', monthType='" + monthType + "'}";
	}

}
