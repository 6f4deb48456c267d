/*
 * Pairs the inherited ResponseMessage with a DisplaceVaccineDto whose list of DisplaceVaccineItem
 * entries starts empty.
 */
package com.selletor.app.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 可替代疫苗
 */

public class DisplaceVaccine extends BaseEntity implements Serializable {
private static final long serialVersionUID = 1L;
public DisplaceVaccineDto dto=new DisplaceVaccineDto();

	public DisplaceVaccineDto getDto() {
		return dto;
	}

	public void setDto(DisplaceVaccineDto dto) {
		this.dto = dto;
	}


	/**
	 * A non-static inner class, so each instance keeps a reference to its DisplaceVaccine and can
	 * be created only through one, as the dto initializer does; serializing it also serializes
	 * that outer object.
	 */
	public class DisplaceVaccineDto implements Serializable {

		private static final long serialVersionUID = 1L;

		public List<DisplaceVaccineItem> item=new ArrayList<DisplaceVaccineItem>();

		public List<DisplaceVaccineItem> getItem() {
			return item;
		}

		public void setItem(List<DisplaceVaccineItem> item) {
			this.item = item;
		}

	}

}
