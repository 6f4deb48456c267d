/*
 * Describes one substitute vaccine option: its id, name, property and an intro explaining that
 * property. All four are public strings that are also reachable through accessors.
 */
package com.selletor.app.entity;

import java.io.Serializable;

public class SubstitutionVaccine implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * 疫苗id
	 */
    public String vaccineid;
    
    /**
     * 疫苗名称
     */
    public String vaccinename;
    
    /**
     * 疫苗性质
     */
    public String vaccineproperty;
    
    /**
     * 疫苗性质说明
     */
    public String intro;
    
	public String getVaccineid() {
		return vaccineid;
	}
	public void setVaccineid(String vaccineid) {
		this.vaccineid = vaccineid;
	}
	public String getVaccinename() {
		return vaccinename;
	}
	public void setVaccinename(String vaccinename) {
		this.vaccinename = vaccinename;
	}
	/**
	 * vaccineproperty holds the value and intro holds its explanation. They are set separately, so
	 * changing one leaves the other unchanged.
	 */
	public String getVaccineproperty() {
		return vaccineproperty;
	}
	public void setVaccineproperty(String vaccineproperty) {
		this.vaccineproperty = vaccineproperty;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
    
}
