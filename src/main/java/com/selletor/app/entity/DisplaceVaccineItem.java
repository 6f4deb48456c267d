/*
 * Holds one vaccine order row as plain values: the names, times, order id and price type as text,
 * displaceVaccineId and isDisplace as ints, and price as a double. Each getter and setter stores
 * or returns the value unchanged, with no checks. Any field left unset stays null, 0 or 0.0.
 */
package com.selletor.app.entity;

import java.io.Serializable;

/**
 * The fixed serialVersionUID means that changing a field's type can stop instances serialized
 * before the change from loading.
 */
public class DisplaceVaccineItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String necessary;
	public String getNecessary() {
		return necessary;
	}

	public void setNecessary(String necessary) {
		this.necessary = necessary;
	}

	private String pricetype;
	private String corp_FullName;
	private String finishTime;
	private String payTime;
	private String orderId;
	/**
	 * Because this is an int, an unset id reads as 0, the same as an id that was really set to 0.
	 */
	private int displaceVaccineId;
	private String vaccineName;
	/**
	 * The price is held as a double, while ErbaoExamRvsData keeps its prices as String.
	 */
	private double price;


	public String getPricetype() {
		return pricetype;
	}

	public void setPricetype(String pricetype) {
		this.pricetype = pricetype;
	}

	/**
	 * This is an int flag, not a boolean, and no allowed range is enforced, so any int value is
	 * stored.
	 */
	private int isDisplace;


	public int getIsDisplace() {
		return isDisplace;
	}
	public void setIsDisplace(int isDisplace) {
		this.isDisplace = isDisplace;
	}

	public String getCorp_FullName() {
		return corp_FullName;
	}
	public void setCorp_FullName(String corp_FullName) {
		this.corp_FullName = corp_FullName;
	}
	public String getFinishTime() {
		return finishTime;
	}
	public void setFinishTime(String finishTime) {
		this.finishTime = finishTime;
	}
	public String getPayTime() {
		return payTime;
	}
	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public int getDisplaceVaccineId() {
		return displaceVaccineId;
	}
	public void setDisplaceVaccineId(int displaceVaccineId) {
		this.displaceVaccineId = displaceVaccineId;
	}
	public String getVaccineName() {
		return vaccineName;
	}
	public void setVaccineName(String vaccineName) {
		this.vaccineName = vaccineName;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}

}
