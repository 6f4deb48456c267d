/*
 * Wraps a RegisterResultDto in a BaseEntity subclass. dto starts as a new instance, so getDto
 * returns non-null until setDto replaces it.
 */
package com.selletor.app.entity;

import java.io.Serializable;

public class RegisterResult extends BaseEntity implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public RegisterResultDto dto=new RegisterResultDto();

	public RegisterResultDto getDto() {
		return dto;
	}

	public void setDto(RegisterResultDto dto) {
		this.dto = dto;
	}
}
