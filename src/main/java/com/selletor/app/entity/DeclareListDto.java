/*
 * Holds a list of VaccineData items that starts empty; as a BaseEntity it also carries its own rm,
 * separate from any outer wrapper's.
 */
package com.selletor.app.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeclareListDto extends BaseEntity implements Serializable{

	/**
	 * 统计接种记录
	 */
	private static final long serialVersionUID = 1L;
	public List<VaccineData> item=new ArrayList<VaccineData>();
	public List<VaccineData> getItem() {
		return item;
	}
	public void setItem(List<VaccineData> item) {
		this.item = item;
	}
	
}
