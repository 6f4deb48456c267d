/*
 * Holds one ErbaoExamRvsData result together with four boolean flags and a childid string. Unlike
 * the dto and list fields in the other classes, result starts null. Callers must check result
 * before reading its fields, even when success is true, because nothing here ties the two
 * together.
 */
package com.selletor.app.entity;

import java.io.Serializable;

public class ErbaoResDto implements  Serializable {
	private static final long serialVersionUID = 1L;
	
	public ErbaoExamRvsData result;
	public   boolean appclientidsuccess;
	public   boolean bdusersuccess;
	public   boolean success;
	public   String childid;
	public   boolean bdchanelidsuccess;
	
	public String getChildid() {
		return childid;
	}
	public void setChildid(String childid) {
		this.childid = childid;
	}
	public ErbaoExamRvsData getResult() {
		return result;
	}
	public void setResult(ErbaoExamRvsData result) {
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
