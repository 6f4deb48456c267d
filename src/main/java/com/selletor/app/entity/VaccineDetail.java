/*
 * Serializable BaseEntity wrapper around one VaccineDetailDto; dto starts as a new instance, so
 * getDto is non-null unless setDto stores null.
 */
package com.selletor.app.entity;

import java.io.Serializable;

public class VaccineDetail extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public VaccineDetailDto dto = new VaccineDetailDto();

	public VaccineDetailDto getDto() {
		return dto;
	}

	public void setDto(VaccineDetailDto dto) {
		this.dto = dto;
	}
	
	
}
