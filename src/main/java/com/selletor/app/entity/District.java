/*
 * Wraps a single district name string, which is null until set through the field or
 * setDistrictname.
 */
package com.selletor.app.entity;

import java.io.Serializable;

/**
 * A district of an Address.
 */
public class District implements Serializable {
    private static final long serialVersionUID = 1L;
    public String districtname;

    public String getDistrictname() {
        return districtname;
    }

    public void setDistrictname(String districtname) {
        this.districtname = districtname;
    }
}
