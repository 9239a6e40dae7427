/*
 * Serializable key/value pair of two strings with a no-argument constructor and plain accessors;
 * neither field is checked, so both may be null.
 */
package com.tordevia.tangshan.bean2;

import java.io.Serializable;

public class StringPair implements Serializable {
	private static final long serialVersionUID = -7072531408122390291L;
	private String key;
	private String value;

	public StringPair() {
		super();
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
