/*
 * Holds a price and a result message, both as String with no checks; each reads null until its
 * setter is called.
 */
package com.selletor.app.entity;

import java.io.Serializable;

public class ErbaoPayResult implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String price;
	private String resultMsg;
	
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getResultMsg() {
		return resultMsg;
	}
	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}
	
}
