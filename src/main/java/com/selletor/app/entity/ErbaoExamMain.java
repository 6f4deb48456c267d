/*
 * Wraps an ErbaoExamMainDto in a public dto field that starts as a new instance; getDto reads that
 * reference and setDto replaces it.
 */
package com.selletor.app.entity;

import java.io.Serializable;

public class ErbaoExamMain extends BaseEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public ErbaoExamMainDto dto=new ErbaoExamMainDto();

	public ErbaoExamMainDto getDto() {
		return dto;
	}

	public void setDto(ErbaoExamMainDto dto) {
		this.dto = dto;
	}
}
