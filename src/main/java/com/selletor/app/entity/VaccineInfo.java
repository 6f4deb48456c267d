/*
 * Serializable holder for a list of VaccineInfoData records, starting as an empty ArrayList.
 */
package com.selletor.app.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VaccineInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public List<VaccineInfoData> item = new ArrayList<VaccineInfoData>();

	public List<VaccineInfoData> getItem() {
		return item;
	}

	public void setItem(List<VaccineInfoData> item) {
		this.item = item;
	}

	@Override
	public String toString() {
		// Prints the list through its own toString, e.g. VaccineInfo{item=[]} when empty, or
		// item=null after setItem(null).
		return "VaccineInfo{" +
				"item=" + item +
				'}';
	}
}
