/*
 * Wraps a FileCaseTableDto in a public dto field created on construction; getDto reads that
 * reference and setDto replaces it.
 */
package com.selletor.app.entity;

import java.io.Serializable;

public class FileCaseTable extends BaseEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	 
	 public FileCaseTableDto dto=new FileCaseTableDto();

	public FileCaseTableDto getDto() {
		return dto;
	}

	public void setDto(FileCaseTableDto dto) {
		this.dto = dto;
	}

	
}
