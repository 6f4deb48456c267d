/*
 * Holds the outcome of a call as four boolean flags, a childid string and a result string. The
 * flags default to false and the strings to null, so an instance that was never filled in reads as
 * a failure with no result.
 */
package com.selletor.app.entity;

import java.io.Serializable;

public class ErbaoFinishExamDto implements  Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * The public fields sit alongside their accessors, so writing through either one changes the
	 * same value. The boolean getters use the "is" prefix, as isSuccess does for success.
	 */
	public   boolean appclientidsuccess;
	public   boolean bdchanelidsuccess;
	public   boolean bdusersuccess;
	public   boolean success;
	public   String childid;
	public String result;
	
	public String getChildid() {
		return childid;
	}
	public void setChildid(String childid) {
		this.childid = childid;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	public boolean isAppclientidsuccess() {
		return appclientidsuccess;
	}
	public void setAppclientidsuccess(boolean appclientidsuccess) {
		this.appclientidsuccess = appclientidsuccess;
	}
	public boolean isBdusersuccess() {
		return bdusersuccess;
	}
	public void setBdusersuccess(boolean bdusersuccess) {
		this.bdusersuccess = bdusersuccess;
	}
	public boolean isBdchanelidsuccess() {
		return bdchanelidsuccess;
	}
	public void setBdchanelidsuccess(boolean bdchanelidsuccess) {
		this.bdchanelidsuccess = bdchanelidsuccess;
	}
	
	
	
}
