/*
 * Wraps a list of DisplaceVaccineItem entries in a BaseEntity subclass. The list starts empty
 * rather than null, but setDto can replace it with any list, including null.
 */
package com.selletor.app.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: OptionPurchase 
 * @Description: 替换苗列表
 *  
 */
public class OptionPurchase extends BaseEntity implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * 替换苗列表
	 */
	public List<DisplaceVaccineItem> dto=new ArrayList<>();

	public List<DisplaceVaccineItem> getDto() {
		return dto;
	}

	public void setDto(List<DisplaceVaccineItem> dto) {
		this.dto = dto;
	}
	
	
}
