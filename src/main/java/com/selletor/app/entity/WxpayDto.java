/*
 * Serializable result holder with an int return code, a message and a WxpayOrdersData payload; all
 * fields are private behind accessors.
 */
package com.selletor.app.entity;

import java.io.Serializable;

public class WxpayDto implements Serializable{
	private static final long serialVersionUID = 1L;
	private int returnCode;
	private String returnMsg;
	/**
	 * Starts as a new WxpayOrdersData, so getReturnData is non-null until setReturnData stores
	 * null; returnCode defaults to 0 and returnMsg to null.
	 */
	private WxpayOrdersData returnData=new WxpayOrdersData();
	public int getReturnCode() {
		return returnCode;
	}
	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}
	public WxpayOrdersData getReturnData() {
		return returnData;
	}
	public void setReturnData(WxpayOrdersData returnData) {
		this.returnData = returnData;
	}
	public String getReturnMsg() {
		return returnMsg;
	}
	public void setReturnMsg(String returnMsg) {
		this.returnMsg = returnMsg;
	}
	
}
