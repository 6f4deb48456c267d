/*
 * Pairs the inherited ResponseMessage with a DeclareListDto that itself extends BaseEntity, so
 * each instance holds two separate ResponseMessage objects.
 */
package com.selletor.app.entity;

import java.io.Serializable;

public class DeclareList extends BaseEntity implements Serializable{

	/**
	 * 统计接种记录
	 */
	private static final long serialVersionUID = 1L;
	public DeclareListDto dto=new DeclareListDto();
	public DeclareListDto getDto() {
		return dto;
	}
	public void setDto(DeclareListDto dto) {
		this.dto = dto;
	}

}
