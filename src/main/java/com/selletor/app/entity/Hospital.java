/*
 * Holds one institution's numeric id, its name and its area code.
 */
package com.selletor.app.entity;

import java.io.Serializable;

/**
 * An institution of the AEFI host's GetUseInstitution list: {InstitutionId, InstitutionName, AreaCode}.
 */
public class Hospital implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The id is an int, so an unset id reads as 0, which cannot be told apart from a real id of 0.
     */
    public int institutionId;
    public String institutionName;
    /**
     * areaCode is kept as text, so leading zeros survive, and it must be compared with equals.
     */
    public String areaCode;

    public int getInstitutionId() {
        return institutionId;
    }

    public void setInstitutionId(int institutionId) {
        this.institutionId = institutionId;
    }

    public String getInstitutionName() {
        return institutionName;
    }

    public void setInstitutionName(String institutionName) {
        this.institutionName = institutionName;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }
}
