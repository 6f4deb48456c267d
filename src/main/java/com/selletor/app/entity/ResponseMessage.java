/*
 * Holds a message text rmsg and an integer rmid. rmid is a primitive, so an unset id reads 0,
 * while an unset rmsg reads null.
 */
package com.selletor.app.entity;

import java.io.Serializable;

public class ResponseMessage implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/**
	 * rmsg
	 */
	public String rmsg;
	
	/**
	 * rmid
	 */
	public int rmid;

	public String getRmsg() {
		return rmsg;
	}

	public void setRmsg(String rmsg) {
		this.rmsg = rmsg;
	}

	public int getRmid() {
		return rmid;
	}

	public void setRmid(int rmid) {
		this.rmid = rmid;
	}
	
	
}
