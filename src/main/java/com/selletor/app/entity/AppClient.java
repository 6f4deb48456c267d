/*
 * Wraps an AppClientDto beside the ResponseMessage inherited from BaseEntity; both start non-null
 * on construction.
 */
package com.selletor.app.entity;

import java.io.Serializable;

/*  
 * App当前最新版本
 */
public class AppClient extends BaseEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	public AppClientDto dto=new AppClientDto();
	public AppClientDto getDto() {
		return dto;
	}

	public void setDto(AppClientDto dto) {
		this.dto = dto;
	}
}
