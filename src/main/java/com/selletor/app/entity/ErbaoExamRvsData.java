/*
 * Carries one exam reservation record with every value, prices and dates included, held as String,
 * plus a list of ErbaoOptionsItem entries. The accessors store and return values unchanged, so
 * numbers and dates arrive exactly as the text that was put in, and any parsing or checking is
 * left to the caller. Only options starts non-null; every other field is null until its setter is
 * called.
 */
package com.selletor.app.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ErbaoExamRvsData implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * examPrice, needPay and price are separate strings that nothing here relates or converts. A
	 * caller that compares or sums them must parse each one and handle null or non-numeric text.
	 */
	private String examPrice;
	private String needPay;
	private String examName;
	private String priceType;
	private String reservationState;
	
	private String examReservationId ;
	private String ampm ;
	private String examItemId ;
	private String institutionName ;
	private String name ;
	private String price ;
	/**
	 * rsvDate, time, ampm and workday are free text; this class imposes no format on them.
	 */
	private String rsvDate ;
	private String time ;
	private String workday ;
	
	private List<ErbaoOptionsItem> options=new ArrayList<ErbaoOptionsItem>();
	
	
	
	public String getExamPrice() {
		return examPrice;
	}
	public void setExamPrice(String examPrice) {
		this.examPrice = examPrice;
	}
	public String getNeedPay() {
		return needPay;
	}
	public void setNeedPay(String needPay) {
		this.needPay = needPay;
	}
	public String getExamName() {
		return examName;
	}
	public void setExamName(String examName) {
		this.examName = examName;
	}
	
	public String getPriceType() {
		return priceType;
	}
	public void setPriceType(String priceType) {
		this.priceType = priceType;
	}
	public String getReservationState() {
		return reservationState;
	}
	public void setReservationState(String reservationState) {
		this.reservationState = reservationState;
	}
	public String getExamReservationId() {
		return examReservationId;
	}
	public void setExamReservationId(String examReservationId) {
		this.examReservationId = examReservationId;
	}
	public String getAmpm() {
		return ampm;
	}
	public void setAmpm(String ampm) {
		this.ampm = ampm;
	}
	public String getExamItemId() {
		return examItemId;
	}
	public void setExamItemId(String examItemId) {
		this.examItemId = examItemId;
	}
	public String getInstitutionName() {
		return institutionName;
	}
	public void setInstitutionName(String institutionName) {
		this.institutionName = institutionName;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getRsvDate() {
		return rsvDate;
	}
	public void setRsvDate(String rsvDate) {
		this.rsvDate = rsvDate;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getWorkday() {
		return workday;
	}
	public void setWorkday(String workday) {
		this.workday = workday;
	}
	public List<ErbaoOptionsItem> getOptions() {
		return options;
	}
	/**
	 * This keeps the given list reference, so passing null makes getOptions return null, and
	 * callers that iterate options must check for that.
	 */
	public void setOptions(List<ErbaoOptionsItem> options) {
		this.options = options;
	}
	
	
	
	
}
