/*
 * Holds one vaccine step with its list of DisplaceVaccineItem choices and the index of the chosen
 * one. selectIndex is a plain int that defaults to 0 and is never checked against the list.
 * vaccineList starts null, so callers must set the list before using selectIndex to index into it.
 */
package com.selletor.app.entity;

import java.util.List;

public class TwoVaccine {
    private int vaccineStepId;
    private int selectIndex;
    private String vaccineName;
    private int vaccineId;
    private List<DisplaceVaccineItem> vaccineList;

    public int getVaccineStepId() {
        return vaccineStepId;
    }

    public void setVaccineStepId(int vaccineStepId) {
        this.vaccineStepId = vaccineStepId;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public String getVaccineName() {
        return vaccineName;
    }

    public void setVaccineName(String vaccineName) {
        this.vaccineName = vaccineName;
    }

    public int getVaccineId() {
        return vaccineId;
    }

    public void setVaccineId(int vaccineId) {
        this.vaccineId = vaccineId;
    }

    public List<DisplaceVaccineItem> getVaccineList() {
        return vaccineList;
    }

    public void setVaccineList(List<DisplaceVaccineItem> vaccineList) {
        this.vaccineList = vaccineList;
    }
}
