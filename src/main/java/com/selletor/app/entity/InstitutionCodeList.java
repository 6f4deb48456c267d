/*
 * Holds a list of InstitutionCode entries in a private dto field that starts empty; setDto
 * replaces the list reference without copying it.
 */
package com.selletor.app.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InstitutionCodeList extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<InstitutionCode> dto = new ArrayList<InstitutionCode>();
	public List<InstitutionCode> getDto() {
		return dto;
	}
	public void setDto(List<InstitutionCode> dto) {
		this.dto = dto;
	}
	
	
}
