/*
 * Wraps an ErbaoResDto in a public dto field that starts as a new instance and is replaced by
 * setDto.
 */
package com.selletor.app.entity;

import java.io.Serializable;

public class ErbaoRes extends BaseEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public ErbaoResDto dto=new ErbaoResDto();

	public ErbaoResDto getDto() {
		return dto;
	}

	public void setDto(ErbaoResDto dto) {
		this.dto = dto;
	}
}
