/*
 * Describes one vaccine by id, name, property, introduction and note, and lists its substitutes.
 */
package com.selletor.app.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * dto of GET_VACCINE_DETAIL: the vaccine and its substitutes (defaultvaccine).
 */
public class VaccineDetailDto implements Serializable {
    private static final long serialVersionUID = 1L;
    public String vaccineid;
    public String vaccinename;
    /**
     * vaccineproperty is free text, and the class puts no limit on its values.
     */
    public String vaccineproperty;
    public String intro;
    public String note;
    /**
     * The list starts empty, so a vaccine without substitutes gives size zero. setDefaultvaccine
     * replaces the list object itself, so a reference taken earlier from getDefaultvaccine no
     * longer points to the list this object holds.
     */
    public List<SubstitutionVaccine> defaultvaccine = new ArrayList<SubstitutionVaccine>();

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

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public List<SubstitutionVaccine> getDefaultvaccine() {
        return defaultvaccine;
    }

    public void setDefaultvaccine(List<SubstitutionVaccine> defaultvaccine) {
        this.defaultvaccine = defaultvaccine;
    }
}
