/*
 * Describes one clinic: its id, name and address, two service-hour strings, a default flag and a
 * reservation flag.
 */
package com.selletor.app.entity;

import java.io.Serializable;

/**
 * A vaccination clinic. description and servicetime both hold its service hours;
 * isdefault is 1 for the parent's default clinic; cancelReservation tells whether it takes reservations.
 */
public class Institution implements Serializable {
    private static final long serialVersionUID = 1L;
    public String institutionid;
    public String institutionname;
    public String address;
    /**
     * description and servicetime are separate fields, and setting one leaves the other unchanged,
     * so code that shows the hours must pick which field it reads.
     */
    public String description;
    public String servicetime;
    /**
     * isdefault is an int that is 0 when unset; test it against 1, the documented default value,
     * rather than treating any non-zero value as true.
     */
    public int isdefault;
    /**
     * It is false when never set, so a clinic whose flag was never filled reads the same as one
     * that explicitly has it off.
     */
    public boolean cancelReservation;

    public String getInstitutionid() {
        return institutionid;
    }

    public void setInstitutionid(String institutionid) {
        this.institutionid = institutionid;
    }

    public String getInstitutionname() {
        return institutionname;
    }

    public void setInstitutionname(String institutionname) {
        this.institutionname = institutionname;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getServicetime() {
        return servicetime;
    }

    public void setServicetime(String servicetime) {
        this.servicetime = servicetime;
    }

    public int getIsdefault() {
        return isdefault;
    }

    public void setIsdefault(int isdefault) {
        this.isdefault = isdefault;
    }

    public boolean isCancelReservation() {
        return cancelReservation;
    }

    public void setCancelReservation(boolean cancelReservation) {
        this.cancelReservation = cancelReservation;
    }
}
