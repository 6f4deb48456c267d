/*
 * Pairs BaseEntity with a ResDto payload created eagerly, so getDto is non-null unless
 * setDto(null) is called.
 */
package com.selletor.app.entity;

import java.io.Serializable;

public class Res extends BaseEntity implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public ResDto dto=new ResDto();

	public ResDto getDto() {
		return dto;
	}

	public void setDto(ResDto dto) {
		this.dto = dto;
	}
	
}
