/*
 * Collects the fields of one reservation request: the reservation, child, parent, vaccine,
 * replacement vaccine and institution ids, plus a step index, date, time range id, price and a
 * need-to-pay flag. Ids and the date are strings stored without checks. The setters are
 * independent, so nothing ties needPay to price.
 */
package com.selletor.app.entity;

import java.io.Serializable;

public class ReservationToJson implements Serializable{

	private static final long serialVersionUID = 1L;
	private String ReservationId;
	private String stepindex;
	private String displaceVaccineId;
	private String childId;
	private String parentId;
	private String vaccineId;
	private String institutionid;
	private String rsvdate;
	private String timerangeid;
	/**
	 * price is a double and needPay a primitive boolean, so an unset price reads 0.0 and an unset
	 * needPay reads false. A non-zero price with needPay false is accepted.
	 */
	private double price;
	private boolean needPay;

	public boolean isNeedPay() {
		return needPay;
	}

	public void setNeedPay(boolean needPay) {
		this.needPay = needPay;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getReservationId() {
		return ReservationId;
	}

	public void setReservationId(String reservationId) {
		this.ReservationId = reservationId;
	}

	public String getStepindex() {
		return stepindex;
	}

	public void setStepindex(String stepindex) {
		this.stepindex = stepindex;
	}

	public String getDisplaceVaccineId() {
		return displaceVaccineId;
	}

	/**
	 * displaceVaccineId stays null unless set and is independent of vaccineId.
	 */
	public void setDisplaceVaccineId(String displaceVaccineId) {
		this.displaceVaccineId = displaceVaccineId;
	}

	public String getChildId() {
		return childId;
	}



	public void setChildId(String childId) {this.childId = childId;}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getVaccineId() {
		return vaccineId;
	}

	public void setVaccineId(String vaccineId) {this.vaccineId = vaccineId;}


	public String getInstitutionid() {
		return institutionid;
	}

	public void setInstitutionid(String institutionid) {
		this.institutionid = institutionid;
	}

	public String getRsvdate() {
		return rsvdate;
	}

	public void setRsvdate(String rsvdate) {
		this.rsvdate = rsvdate;
	}

	public String getTimerangeid() {
		return timerangeid;
	}

	public void setTimerangeid(String timerangeid) {
		this.timerangeid = timerangeid;
	}
}
