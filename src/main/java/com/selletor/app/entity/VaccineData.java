/*
 * Plain serializable record for one vaccine entry: a dose's identity and step, its reservation
 * slot (date, time text, half-day, weekday, time range), institution, payment flags and price, and
 * status flags. It holds no logic; each accessor only reads or writes its own field. Most fields
 * are public, so callers may skip the accessors and get the same effect. Lists of these records
 * are carried by VaccineListDto and VaccineInfoNewDto.
 */
package com.selletor.app.entity;

import java.io.Serializable;

public class VaccineData implements Serializable {
	/**
	 * Fixed at 1, so Java serialization matches streams by this value rather than by a hash
	 * computed from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Identity, dose and reservation values are all kept as text with no parsing or checking here,
	 * so any format comes from whoever fills them.
	 */
	public String vaccinename;
	public String vaccineid;
	public String vaccinecode;
	public String step;
	public String necessary;
	public String pricetype;
	public String isinoculation;
	public String rsvdate;
	public String vaccinestepid;
	public String institutionname;
	public String timestr;
	public String ampm;
	public String weekday;
	public String reservationid;
	/**
	 * Primitive, so an unset time range reads as 0 rather than null.
	 */
	public int timerangeid;
	public String remark;
	private boolean needPay; // 是否需要支付
	/**
	 * The payment fields are private and reachable only through their accessors, unlike the public
	 * text fields above.
	 */
	private int isOpenPay;
	private double price;
	private int payStatus;
	private int IsPreflight;//是否是预接种
	private int displaceVaccineId;//默认0非替代，作为替代疫苗时非0，值为替代的疫苗id
	/**
	 * Public and primitive: an unset status reads as 0, and a direct write and setStatus change
	 * the same value.
	 */
	public int status;
	
	private boolean isTwoVaccine;//是否是两个疫苗
	public String stepindex;//第几针
	


	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public boolean isNeedPay() {
		return needPay;
	}

	public void setNeedPay(boolean needPay) {
		this.needPay = needPay;
	}

	public int getIsOpenPay() {
		return isOpenPay;
	}
	public void setIsOpenPay(int isOpenPay) {
		this.isOpenPay = isOpenPay;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public int getPayStatus() {
		return payStatus;
	}
	public void setPayStatus(int payStatus) {
		this.payStatus = payStatus;
	}
	public int getDisplaceVaccineId() {
		return displaceVaccineId;
	}

	public void setDisplaceVaccineId(int displaceVaccineId) {
		this.displaceVaccineId = displaceVaccineId;
	}

	/**
	 * Together with setTwoVaccine, these accessors form a JavaBeans property named twoVaccine, not
	 * isTwoVaccine.
	 */
	public boolean isTwoVaccine() {
		return isTwoVaccine;
	}

	public String getStepindex() {
		return stepindex;
	}

	public void setStepindex(String stepindex) {
		this.stepindex = stepindex;
	}

	public void setTwoVaccine(boolean isTwoVaccine) {
		this.isTwoVaccine = isTwoVaccine;
	}

	public int getIsPreflight() {
		return IsPreflight;
	}
	/**
	 * The field name starts upper-case, so the parameter does not shadow it and no this. is
	 * needed.
	 */
	public void setIsPreflight(int isPreflight) {
		IsPreflight = isPreflight;
	}
	public int getTimerangeid() {
		return timerangeid;
	}
	public void setTimerangeid(int timerangeid) {
		this.timerangeid = timerangeid;
	}
	public String getVaccinename() {
		return vaccinename;
	}
	public void setVaccinename(String vaccinename) {
		this.vaccinename = vaccinename;
	}
	public String getVaccineid() {
		return vaccineid;
	}
	public void setVaccineid(String vaccineid) {
		this.vaccineid = vaccineid;
	}
	public String getVaccinecode() {
		return vaccinecode;
	}
	public void setVaccinecode(String vaccinecode) {
		this.vaccinecode = vaccinecode;
	}
	public String getStep() {
		return step;
	}
	public void setStep(String step) {
		this.step = step;
	}
	public String getNecessary() {
		return necessary;
	}
	public void setNecessary(String necessary) {
		this.necessary = necessary;
	}
	public String getPricetype() {
		return pricetype;
	}
	public void setPricetype(String pricetype) {
		this.pricetype = pricetype;
	}
	public String getIsinoculation() {
		return isinoculation;
	}
	public void setIsinoculation(String isinoculation) {
		this.isinoculation = isinoculation;
	}
	public String getRsvdate() {
		return rsvdate;
	}
	public void setRsvdate(String rsvdate) {
		this.rsvdate = rsvdate;
	}
	public String getVaccinestepid() {
		return vaccinestepid;
	}
	public void setVaccinestepid(String vaccinestepid) {
		this.vaccinestepid = vaccinestepid;
	}
	public String getInstitutionname() {
		return institutionname;
	}
	public void setInstitutionname(String institutionname) {
		this.institutionname = institutionname;
	}
	public String getTimestr() {
		return timestr;
	}
	public void setTimestr(String timestr) {
		this.timestr = timestr;
	}
	public String getAmpm() {
		return ampm;
	}
	public void setAmpm(String ampm) {
		this.ampm = ampm;
	}
	public String getWeekday() {
		return weekday;
	}
	public void setWeekday(String weekday) {
		this.weekday = weekday;
	}
	public String getReservationid() {
		return reservationid;
	}
	public void setReservationid(String reservationid) {
		this.reservationid = reservationid;
	}
}
