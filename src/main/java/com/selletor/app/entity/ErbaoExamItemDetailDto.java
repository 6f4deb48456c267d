/*
 * Pairs one ErbaoExamItem with a reservation state string and a list of ErbaoOptionsItem entries.
 * The item and the list start as new empty objects, while ReservationState starts null.
 */
package com.selletor.app.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ErbaoExamItemDetailDto extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public ErbaoExamItem examItem=new ErbaoExamItem();
	/**
	 * This field name is capitalised, so setReservationState can assign it without "this", because
	 * the parameter name differs in case.
	 */
	public String ReservationState;
	public List<ErbaoOptionsItem> options=new ArrayList<ErbaoOptionsItem>();
	
	public ErbaoExamItem getExamItem() {
		return examItem;
	}
	public void setExamItem(ErbaoExamItem examItem) {
		this.examItem = examItem;
	}
	
	
	public String getReservationState() {
		return ReservationState;
	}
	public void setReservationState(String reservationState) {
		ReservationState = reservationState;
	}
	public List<ErbaoOptionsItem> getOptions() {
		return options;
	}
	public void setOptions(List<ErbaoOptionsItem> options) {
		this.options = options;
	}
	
}
