/*
 * Serializable order record with seventeen string fields covering amount, fee, card, times, type,
 * state, city, supply and month-ticket data. It is a plain holder: setters store values unchanged,
 * getters return them, and toString prints every field. Nothing validates or converts, so money
 * and times stay as text and any arithmetic or date parsing belongs to callers.
 */
package com.tordevia.tangshan.bean;

import java.io.Serializable;

public class Order implements Serializable{

	/**
	 * A fixed serialVersionUID keeps objects written before a compatible field change readable;
	 * change it only when old serialized orders must be rejected. OrderRecharge uses the same
	 * number, which causes no clash because deserialization also matches the class name.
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
	 * @Fields poundage 订单手续费
	 */
	private String poundage;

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
	 * @Fields payType 支付方式 <PAYTYPE></PAYTYPE>
	 */
	private String payType;

	/**
	 * @Fields SupplyType 供货方式 <SUPPLYTYPE></SUPPLYTYPE>
	 */
	private String SupplyType;

	/**
	 * @Fields ThirdOrderNo 第三方运营商订单号 <THIRDORDERNO></THIRDORDERNO>
	 */
	private String ThirdOrderNo;

	/**
	 * @Fields SDate 起始时间 <SDATE></SDATE>
	 */
	private String SDate;

	/**
	 * @Fields EDate 结束时间 <EDATE></EDATE>
	 */
	private String EDate;

	/**
	 * @Fields MonthMoneyType 月票类型 <MONTHMONEYTYPE></MONTHMONEYTYPE>
	 */
	private String MonthMoneyType;

	/**
	 * Accessor names follow the field names, so fields that start with a capital, such as CityNo,
	 * SDate and ThirdOrderNo, are still reached as getCityNo, getSDate and getThirdOrderNo.
	 */
	public String getCardNo() {
		return cardNo;
	}

	public String getCityNo() {
		return CityNo;
	}

	public String getEDate() {
		return EDate;
	}

	public String getFinishTime() {
		return finishTime;
	}

	public String getMonthMoneyType() {
		return MonthMoneyType;
	}

	/**
	 * orderMoney and poundage are strings; parse them before adding, since "30" + "30"
	 * concatenates to "3030" rather than summing to 60.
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

	public String getPayType() {
		return payType;
	}

	public String getPoundage() {
		return poundage;
	}

	public String getSDate() {
		return SDate;
	}

	public String getSupplyTime() {
		return supplyTime;
	}

	public String getSupplyType() {
		return SupplyType;
	}

	public String getThirdOrderNo() {
		return ThirdOrderNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public void setCityNo(String cityNo) {
		CityNo = cityNo;
	}

	public void setEDate(String eDate) {
		EDate = eDate;
	}

	public void setFinishTime(String finishTime) {
		this.finishTime = finishTime;
	}

	public void setMonthMoneyType(String monthMoneyType) {
		MonthMoneyType = monthMoneyType;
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

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public void setPoundage(String poundage) {
		this.poundage = poundage;
	}

	public void setSDate(String sDate) {
		SDate = sDate;
	}

	public void setSupplyTime(String supplyTime) {
		this.supplyTime = supplyTime;
	}

	public void setSupplyType(String supplyType) {
		SupplyType = supplyType;
	}

	public void setThirdOrderNo(String thirdOrderNo) {
		ThirdOrderNo = thirdOrderNo;
	}

	/**
	 * Lists all seventeen fields in declaration order, each quoted; an unset field prints as
	 * 'null', so a fresh order starts "Order{orderNo='null', orderMoney='null'".
	 */
	@Override
	public String toString() {
		return "Order{orderNo='" + orderNo + "', orderMoney='" + orderMoney
				+ "', poundage='" + poundage + "', cardNo='" + cardNo
				+ "', orderTime='" + orderTime + "', payTime='" + payTime
				+ "', finishTime='" + finishTime + "', orderType='" + orderType
				+ "', orderState='" + orderState + "', CityNo='" + CityNo
				+ "', supplyTime='" + supplyTime + "', payType='" + payType
				+ "', SupplyType='" + SupplyType + "', ThirdOrderNo='"
				+ ThirdOrderNo + "', SDate='" + SDate + "', EDate='" + EDate
				+ "', MonthMoneyType='" + MonthMoneyType + "'}";
	}

}
