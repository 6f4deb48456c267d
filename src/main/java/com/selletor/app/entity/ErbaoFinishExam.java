/*
 * Wraps an ErbaoFinishExamDto in a public dto field created on construction, which getDto reads
 * and setDto replaces.
 */
package com.selletor.app.entity;

import java.io.Serializable;

public class ErbaoFinishExam extends BaseEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public ErbaoFinishExamDto dto=new ErbaoFinishExamDto();

	public ErbaoFinishExamDto getDto() {
		return dto;
	}

	public void setDto(ErbaoFinishExamDto dto) {
		this.dto = dto;
	}
}
