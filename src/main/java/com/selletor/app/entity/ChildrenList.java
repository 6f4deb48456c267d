/*
 * Pairs a ChildrenDto with the inherited ResponseMessage; dto is created at construction and stays
 * non-null until setDto replaces it.
 */
package com.selletor.app.entity;

import java.io.Serializable;

public class ChildrenList extends BaseEntity implements Serializable{

	/**
	 * 儿童列表
	 */
	private static final long serialVersionUID = 1L;
	public ChildrenDto dto=new ChildrenDto();
	public ChildrenDto getDto() {
		return dto;
	}
	public void setDto(ChildrenDto dto) {
		this.dto = dto;
	}

}
