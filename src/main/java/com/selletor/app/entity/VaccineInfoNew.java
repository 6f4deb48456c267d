/*
 * Serializable holder for a list of VaccineInfoData records; it starts as an empty ArrayList, so
 * getList returns a non-null list unless setList stores null.
 */
package com.selletor.app.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VaccineInfoNew implements Serializable {
	private static final long serialVersionUID = 1L;
	public List<VaccineInfoData> list = new ArrayList<VaccineInfoData>();

	public List<VaccineInfoData> getList() {
		return list;
	}

	public void setList(List<VaccineInfoData> list) {
		this.list = list;
	}
}
