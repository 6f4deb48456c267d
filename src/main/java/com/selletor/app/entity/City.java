/*
 * Holds one office's contact card: address, institution name, phone number and email, all as text.
 */
package com.selletor.app.entity;

import java.io.Serializable;

/**
 * One mediation committee office of DeclareCommitteeActivity's list.
 */
public class City implements Serializable {
    private static final long serialVersionUID = 1L;
    public String address;
    public String institutionName;
    /**
     * The phone number is a string, so leading zeros, dashes or extensions are kept exactly as
     * given.
     */
    public String phoneNumber;
    /**
     * The class applies no format check to email, and the field may be null when unset.
     */
    public String email;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getInstitutionName() {
        return institutionName;
    }

    public void setInstitutionName(String institutionName) {
        this.institutionName = institutionName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
