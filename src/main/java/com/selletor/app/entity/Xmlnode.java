/*
 * Carries one area record as five public String fields with matching getters and setters. Each
 * field is null until it is set, and nothing here checks that province, city and district agree.
 */
package com.selletor.app.entity;

import java.io.Serializable;

/**
 * A district node of the area XML: province, city, district and its zip name and code.
 */
public class Xmlnode implements Serializable {
    private static final long serialVersionUID = 1L;
    public String province;
    public String city;
    public String district;
    public String zipname;
    /**
     * A String rather than a number, so leading zeros survive.
     */
    public String zipcode;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getZipname() {
        return zipname;
    }

    public void setZipname(String zipname) {
        this.zipname = zipname;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }
}
