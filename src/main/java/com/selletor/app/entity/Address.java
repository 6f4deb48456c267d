/*
 * One city and its districts from the city list reply. district starts empty, so a city sent
 * without districts iterates as zero entries.
 */
package com.selletor.app.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One city of GET_ALL_CITYS with its districts: {cityname, district:[{districtname}]}.
 */
public class Address implements Serializable {
    private static final long serialVersionUID = 1L;
    public String cityname;
    public List<District> district = new ArrayList<District>();

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public List<District> getDistrict() {
        return district;
    }

    public void setDistrict(List<District> district) {
        this.district = district;
    }
}
