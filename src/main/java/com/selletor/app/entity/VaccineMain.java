/*
 * Serializable BaseEntity wrapper holding one VaccineMainDto, created empty at construction and
 * replaced only through setDto or a direct field write.
 */
package com.selletor.app.entity;

import java.io.Serializable;

public class VaccineMain extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public VaccineMainDto dto = new VaccineMainDto();

	public VaccineMainDto getDto() {
		return dto;
	}

	public void setDto(VaccineMainDto dto) {
		this.dto = dto;
	}

}
