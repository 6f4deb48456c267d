/*
 * BaseEntity wrapper around one VaccineListDto, plus two static string lists.
 */
package com.selletor.app.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VaccineList extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public VaccineListDto dto = new VaccineListDto();

	public VaccineListDto getDto() {
		return dto;
	}

	public void setDto(VaccineListDto dto) {
		this.dto = dto;
	}

	/**
	 * Static, so positionList and positionCheck are single lists shared by every VaccineList and
	 * all callers, persist until cleared, and are not written when a VaccineList is serialized.
	 */
	public static List<String> positionList = new ArrayList<>();

	public static List<String> positionCheck = new ArrayList<>();

}
