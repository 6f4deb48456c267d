/*
 * Carries a vaccine id and its agreement text as plain Strings. Being Serializable with a fixed
 * serialVersionUID, it travels inside Agreement when that is serialized.
 */
package com.selletor.app.entity;

import java.io.Serializable;

public class AgreementDto implements Serializable{
	private static final long serialVersionUID = 1L;
	public String vaccineid;//疫苗id 
	public String vaccineagreement;//疫苗协议
	public String getVaccineid() {
		return vaccineid;
	}
	public void setVaccineid(String vaccineid) {
		this.vaccineid = vaccineid;
	}
	public String getVaccineagreement() {
		return vaccineagreement;
	}
	public void setVaccineagreement(String vaccineagreement) {
		this.vaccineagreement = vaccineagreement;
	}
	
	
	
}
