/*
 * Wraps an ErbaoRsvPayDto in a public dto field created on construction and replaced by setDto.
 */
package com.selletor.app.entity;

import java.io.Serializable;

public class ErbaoRsvPay extends BaseEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public ErbaoRsvPayDto dto=new ErbaoRsvPayDto();

	public ErbaoRsvPayDto getDto() {
		return dto;
	}

	public void setDto(ErbaoRsvPayDto dto) {
		this.dto = dto;
	}
	
}
