/*
 * Serializable recharge-order record with eleven string fields, a subset of Order's without pay
 * type, supply type, third-party number, date range or month-ticket type. Values are stored and
 * returned unchanged, with no validation.
 */
package com.tordevia.tangshan.bean;

import java.io.Serializable;

public class OrderRecharge implements Serializable {

	/**
	 * Same serialVersionUID value as Order; the two never collide because deserialization also
	 * checks the class name. Keep it fixed so compatible field changes still read older streams.
	 */
	private static final long serialVersionUID = -6748604091979161521L;

	/**
	 * @Fields orderNo 订单号 (中心)
	 */
	private String orderNo;

	/**
	 * @Fields orderMoney 订单金额
	 */
	private String orderMoney;

	/**
	 * @Fields cardNo 卡号 <CARDNO></CARDNO>
	 */
	private String cardNo;

	/**
	 * @Fields orderTime 订单时间 <PAYTIME></PAYTIME>
	 */
	private String orderTime;

	/**
	 * @Fields payTime 支付时间
	 */
	private String payTime;

	/**
	 * @Fields finishTime 完成时间 <FINISHTIME></FINISHTIME>
	 */
	private String finishTime;

	/**
	 * @Fields orderType 订单类型 <ORDERTYPE></ORDERTYPE>
	 */
	private String orderType;

	/**
	 * @Fields orderState 订单状态 <ORDERSTATE></ORDERSTATE>
	 */
	private String orderState;

	/**
	 * @Fields CityNo 城市代码 <CITYNO></CITYNO>
	 */
	private String CityNo;

	/**
	 * @Fields supplyTime 供货时间<SUPPLYTIME></SUPPLYTIME>
	 */
	private String supplyTime;

	/**
	 * @Fields poundage 订单手续费
	 */
	private String poundage;

	public String getCardNo() {
		return cardNo;
	}

	public String getCityNo() {
		return CityNo;
	}

	public String getFinishTime() {
		return finishTime;
	}

	/**
	 * orderMoney and poundage are text; parse them before any arithmetic or comparison, since
	 * "500".compareTo("60") is negative even though 500 is larger.
	 */
	public String getOrderMoney() {
		return orderMoney;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getOrderState() {
		return orderState;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public String getOrderType() {
		return orderType;
	}

	public String getPayTime() {
		return payTime;
	}

	public String getPoundage() {
		return poundage;
	}

	public String getSupplyTime() {
		return supplyTime;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public void setCityNo(String cityNo) {
		CityNo = cityNo;
	}

	public void setFinishTime(String finishTime) {
		this.finishTime = finishTime;
	}

	public void setOrderMoney(String orderMoney) {
		this.orderMoney = orderMoney;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}

	public void setPoundage(String poundage) {
		this.poundage = poundage;
	}

	public void setSupplyTime(String supplyTime) {
		this.supplyTime = supplyTime;
	}

	/**
	 * Prints nine of the eleven fields as unquoted key:value pairs; orderState and CityNo are not
	 * printed. Only the first two separators carry a space, so with every field null the text
	 * starts "orderNo:null, orderMoney:null, poundage:null,cardNo:null".
	 */
	@Override
	public String toString() {
		return "orderNo:" + orderNo + ", orderMoney:" + orderMoney
				+ ", poundage:" + poundage + ",cardNo:" + cardNo
				+ ",orderTime:" + orderTime + ",payTime:" + payTime
				+ ",finishTime:" + finishTime + ",orderType:" + orderType
				+ ",supplyTime:" + supplyTime;
	}

}
