package com.selletor.app.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * dto of GET_VACCINE_MAIN: the child header, the monthly schedule, the switchable children,
 * the clinics and the citizen card number. ishasvaccinationschedule is "0" or "1".
 */
public class VaccineMainDto implements Serializable {
    private static final long serialVersionUID = 1L;
    public String childid;
    public String childname;
    public String age;
    public String birthday;
    public String defaultinstitutionid;
    public String defaultinstitutionname;
    public String ishasvaccinationschedule;
    public String citycard;
    public List<VaccineCycle> monthlist = new ArrayList<VaccineCycle>();
    public List<Children> children = new ArrayList<Children>();
    public List<Institution> institutionlist = new ArrayList<Institution>();

    public String getChildid() {
        return childid;
    }

    public void setChildid(String childid) {
        this.childid = childid;
    }

    public String getChildname() {
        return childname;
    }

    public void setChildname(String childname) {
        this.childname = childname;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getDefaultinstitutionid() {
        return defaultinstitutionid;
    }

    public void setDefaultinstitutionid(String defaultinstitutionid) {
        this.defaultinstitutionid = defaultinstitutionid;
    }

    public String getDefaultinstitutionname() {
        return defaultinstitutionname;
    }

    public void setDefaultinstitutionname(String defaultinstitutionname) {
        this.defaultinstitutionname = defaultinstitutionname;
    }

    public String getIshasvaccinationschedule() {
        return ishasvaccinationschedule;
    }

    public void setIshasvaccinationschedule(String ishasvaccinationschedule) {
        this.ishasvaccinationschedule = ishasvaccinationschedule;
    }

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

    public List<Children> getChildren() {
        return children;
    }

    public void setChildren(List<Children> children) {
        this.children = children;
    }

    public List<Institution> getInstitutionlist() {
        return institutionlist;
    }

    public void setInstitutionlist(List<Institution> institutionlist) {
        this.institutionlist = institutionlist;
    }
}
