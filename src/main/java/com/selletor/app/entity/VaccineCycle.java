/*
 * Groups the vaccines due in one month: the months value, the monthstr text, an iscurr flag and
 * that month's VaccineData list, which starts empty. monthstr is only stored here; nothing in this
 * class derives it from months, so the two can disagree unless they are set together.
 */
package com.selletor.app.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VaccineCycle implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * 当前月份
	 */
	public String months;
	
	/**
	 * 当前月份字符窜，计算而得
	 */
	public String monthstr;
	
	/**
	 * 是否为当前月份
	 */
	public int iscurr;
	
	/**
	 * 当月接种疫苗清单
	 */
	public List<VaccineData> vaccinelist=new ArrayList<VaccineData>();

	public String getMonths() {
		return months;
	}

	public void setMonths(String months) {
		this.months = months;
	}

	public String getMonthstr() {
		return monthstr;
	}

	public void setMonthstr(String monthstr) {
		this.monthstr = monthstr;
	}

	/**
	 * iscurr is an int flag that defaults to 0, and this class does not define which values mean
	 * current.
	 */
	public int getIscurr() {
		return iscurr;
	}

	public void setIscurr(int iscurr) {
		this.iscurr = iscurr;
	}

	public List<VaccineData> getVaccinelist() {
		return vaccinelist;
	}

	public void setVaccinelist(List<VaccineData> vaccinelist) {
		this.vaccinelist = vaccinelist;
	}
	
	
}
