/*
 * Wraps a User payload in a BaseEntity subclass. dto starts as a new User, so getDto is non-null
 * until setDto replaces it.
 */
package com.selletor.app.entity;

import java.io.Serializable;

/***
 * 
 * @ClassName: UserInfo 
 * @Description: 用户信息
 *  
 */
public class UserInfo extends BaseEntity implements Serializable{

	private static final long serialVersionUID = 1L;
	public User dto=new User();

	public User getDto() {
		return dto;
	}

	public void setDto(User dto) {
		this.dto = dto;
	}
	
	
}
