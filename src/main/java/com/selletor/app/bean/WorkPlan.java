/*
 * One vaccine's stock entry, with its name, a numeric state and a free-text remark, filled through
 * the setters from fields named as in the reply.
 */
package com.selletor.app.bean;

import java.io.Serializable;

/**
 * A vaccine stock line of GetByInstitutionId_WorkPlan: state 1 out of stock, 2 low, other enough.
 */
public class WorkPlan implements Serializable {
    private static final long serialVersionUID = 1L;
    private String VaccineName;
    /**
     * Stock state: 1 means out of stock, 2 means low, and any other value means enough. A missing
     * key leaves 0, which reads as enough.
     */
    private int State;
    private String Remark;

    public String getVaccineName() {
        return VaccineName;
    }

    public void setVaccineName(String vaccineName) {
        VaccineName = vaccineName;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }
}
