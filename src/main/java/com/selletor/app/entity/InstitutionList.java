/*
 * Holds a public list of Institution entries in dto, created empty on construction, so getDto
 * returns non-null until setDto is passed null.
 */
package com.selletor.app.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InstitutionList extends BaseEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public List<Institution> dto=new ArrayList<Institution>();

	public List<Institution> getDto() {
		return dto;
	}

	public void setDto(List<Institution> dto) {
		this.dto = dto;
	}
	
	
}
