/*
 * Pairs the inherited ResponseMessage with a list of city Strings that starts empty, so callers
 * can iterate it before setDto runs.
 */
package com.selletor.app.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CityList extends BaseEntity implements Serializable{

	/**
	 * 城市列表
	 */
	private static final long serialVersionUID = 1L;
	public List<String> dto=new ArrayList<String>();
	public List<String> getDto() {
		return dto;
	}
	public void setDto(List<String> dto) {
		this.dto = dto;
	}
	
	

}
