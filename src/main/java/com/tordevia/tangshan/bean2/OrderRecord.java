/*
 * Serializable holder for one order entry with six text fields (title, type, code, amount, date,
 * remark), each set and read through plain accessors. Amount and date are kept as strings, so no
 * parsing or validation happens here.
 */
package com.tordevia.tangshan.bean2;

import java.io.Serializable;

public class OrderRecord implements Serializable {

	/**
	 * A fixed serial version keeps earlier serialized records readable as long as the field set
	 * stays the same.
	 */
	private static final long serialVersionUID = -2472918377967776908L;
	private String title;
	private String type;
	private String code;
	private String amount;
	private String date;
	private String remark;

	public OrderRecord() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
