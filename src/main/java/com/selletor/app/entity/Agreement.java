/*
 * Wraps an AgreementDto with the inherited ResponseMessage; dto starts non-null, but setDto
 * accepts null.
 */
package com.selletor.app.entity;

import java.io.Serializable;

public class Agreement extends BaseEntity implements Serializable{

	private static final long serialVersionUID = 1L;
	public AgreementDto dto=new AgreementDto();
	public AgreementDto getDto() {
		return dto;
	}
	public void setDto(AgreementDto dto) {
		this.dto = dto;
	}
}
