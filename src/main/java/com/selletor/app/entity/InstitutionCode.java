/*
 * Pairs an institutionCode string with an ssqName string; both are stored and returned unchanged
 * and are null until set.
 */
package com.selletor.app.entity;

import java.io.Serializable;

public class InstitutionCode implements Serializable {
	private static final long serialVersionUID = 1L;
	private String institutionCode;
	private String ssqName;
	public String getInstitutionCode() {
		return institutionCode;
	}
	public void setInstitutionCode(String institutionCode) {
		this.institutionCode = institutionCode;
	}
	public String getSsqName() {
		return ssqName;
	}
	public void setSsqName(String ssqName) {
		this.ssqName = ssqName;
	}
	
}
