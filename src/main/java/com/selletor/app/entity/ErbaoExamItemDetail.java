/*
 * Wraps one ErbaoExamItemDetailDto in a public dto field that starts as a new instance, so getDto
 * returns non-null until setDto is passed null.
 */
package com.selletor.app.entity;

import java.io.Serializable;

public class ErbaoExamItemDetail extends BaseEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	public ErbaoExamItemDetailDto dto=new ErbaoExamItemDetailDto();
	public ErbaoExamItemDetailDto getDto() {
		return dto;
	}
	public void setDto(ErbaoExamItemDetailDto dto) {
		this.dto = dto;
	}
}
