/*
 * Pairs a ride count string with a list of RidingBillDetail entries, in addition to
 * QrCommonResponse.
 */
package com.tordevia.tangshan.bean.qrcode;

import java.util.List;

public class RidingRecordList extends QrCommonResponse {
	/** 乘车记录总数 */
	private String billCount;
	/** 乘车记录详情列表 */
	private List<RidingBillDetail> billList;

	/**
	 * Nothing here checks that the count matches the size of the list.
	 */
	public String getBillCount() {
		return billCount;
	}

	public List<RidingBillDetail> getBillList() {
		return billList;
	}

	public void setBillCount(final String billCount) {
		this.billCount = billCount;
	}

	public void setBillList(final List<RidingBillDetail> billList) {
		this.billList = billList;
	}

}
