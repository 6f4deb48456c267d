/*
 * Gives subclasses a ResponseMessage field rm, created at construction, so it stays non-null until
 * setRm replaces it.
 */
package com.selletor.app.entity;

import java.io.Serializable;

/**
 * 父级实体
 */
public class BaseEntity implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public ResponseMessage rm=new  ResponseMessage();
	public ResponseMessage getRm() {
		return rm;
	}
	public void setRm(ResponseMessage rm) {
		this.rm = rm;
	}
	
}
