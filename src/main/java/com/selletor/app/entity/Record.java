/*
 * Holds one vaccination record entry: the vaccine name, VaccinePin and the date, all as strings.
 */
package com.selletor.app.entity;

public class Record {
    private String VaccineName;

    private String VaccinePin;

    private String VaccineDate;

    /**
     * This is the only constructor, so every instance needs all three values up front. Arguments
     * are stored as given, including null, and the setters can change them later.
     */
    public Record(String VaccineName,String VaccinePin,String VaccineDate){
        this.VaccineName = VaccineName;
        this.VaccinePin = VaccinePin;
        this.VaccineDate = VaccineDate;
    }

    public String getVaccineName() {
        return VaccineName;
    }

    public void setVaccineName(String vaccineName) {
        VaccineName = vaccineName;
    }

    public String getVaccinePin() {
        return VaccinePin;
    }

    public void setVaccinePin(String vaccinePin) {
        VaccinePin = vaccinePin;
    }

    public String getVaccineDate() {
        return VaccineDate;
    }

    public void setVaccineDate(String vaccineDate) {
        VaccineDate = vaccineDate;
    }

}
