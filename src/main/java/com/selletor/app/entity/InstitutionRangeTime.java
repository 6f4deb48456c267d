/*
 * Describes one entry with a timerangeid, a timestr text and an int rscount. rscount defaults to 0
 * when unset, which cannot be told apart from an explicit zero.
 */
package com.selletor.app.entity;

import java.io.Serializable;

public class InstitutionRangeTime implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public String timerangeid;
	public String timestr;
	public int rscount;
	
	public String getTimerangeid() {
		return timerangeid;
	}
	public void setTimerangeid(String timerangeid) {
		this.timerangeid = timerangeid;
	}
	public String getTimestr() {
		return timestr;
	}
	public void setTimestr(String timestr) {
		this.timestr = timestr;
	}
	public int getRscount() {
		return rscount;
	}
	public void setRscount(int rscount) {
		this.rscount = rscount;
	}
	
	
}
