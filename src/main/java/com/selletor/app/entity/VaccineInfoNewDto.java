/*
 * BaseEntity subclass carrying a list of VaccineData entries in item, initialised to an empty
 * ArrayList so callers can add to it without a null check.
 */
package com.selletor.app.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VaccineInfoNewDto  extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public List<VaccineData> item = new ArrayList<VaccineData>();

	public List<VaccineData> getItem() {
		return item;
	}

	public void setItem(List<VaccineData> item) {
		this.item = item;
	}


}
