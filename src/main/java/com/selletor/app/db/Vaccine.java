/*
 * Stores vaccine data as a LitePal row pairing a caller-chosen int type with raw vaccineJson text;
 * nothing here parses the JSON or makes type unique.
 */
package com.selletor.app.db;

import org.litepal.crud.DataSupport;

public class Vaccine extends DataSupport{
    private int type;
    private String vaccineJson;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVaccineJson() {
        return vaccineJson;
    }

    public void setVaccineJson(String vaccineJson) {
        this.vaccineJson = vaccineJson;
    }
}
