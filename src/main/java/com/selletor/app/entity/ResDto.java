/*
 * Carries a result: an overall success flag, a result string, the flags appclientidsuccess,
 * bdusersuccess and bdchanelidsuccess, and a childid. Every field is public and also reachable
 * through accessors.
 */
package com.selletor.app.entity;

import java.io.Serializable;

public class ResDto implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * The flags are primitive booleans, so any flag left unset reads false, the same as an
	 * explicit failure. success being true implies nothing about the other three flags.
	 */
	public boolean success;
	public String result;
	public boolean appclientidsuccess;
	public boolean bdusersuccess;
	public boolean bdchanelidsuccess;
	public String childid;
	
	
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
