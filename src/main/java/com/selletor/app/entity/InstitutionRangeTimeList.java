/*
 * Holds a public list of InstitutionRangeTime entries in dto, starting empty. setDto swaps in the
 * caller's list reference, so later changes to that list show up here.
 */
package com.selletor.app.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InstitutionRangeTimeList extends BaseEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public List<InstitutionRangeTime> dto=new ArrayList<InstitutionRangeTime>();

	public List<InstitutionRangeTime> getDto() {
		return dto;
	}

	public void setDto(List<InstitutionRangeTime> dto) {
		this.dto = dto;
	}
	
	
}
