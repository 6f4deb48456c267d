package com.selletor.app.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * dto of GET_VACCINE_MAIN: the child header, the monthly schedule, the switchable children,
 * the clinics and the citizen card number. ishasvaccinationschedule is "0" or "1".
 */
public class VaccineMainDto extends ChildMainDto {
    private static final long serialVersionUID = 1L;
    public String citycard;
    public List<VaccineCycle> monthlist = new ArrayList<VaccineCycle>();
    public List<Institution> institutionlist = new ArrayList<Institution>();

    public String getCitycard() {
        return citycard;
    }

    public void setCitycard(String citycard) {
        this.citycard = citycard;
    }

    public List<VaccineCycle> getMonthlist() {
        return monthlist;
    }

    public void setMonthlist(List<VaccineCycle> monthlist) {
        this.monthlist = monthlist;
    }

    public List<Institution> getInstitutionlist() {
        return institutionlist;
    }

    public void setInstitutionlist(List<Institution> institutionlist) {
        this.institutionlist = institutionlist;
    }
}
