/*
 * Holds one day split into year, month and day ints, plus its display text and value string.
 */
package com.selletor.app.entity;

import java.io.Serializable;

/**
 * A bookable calendar day built from an InstitutionWorkDate.
 */
public class SelectableDate implements Serializable {
    private static final long serialVersionUID = 1L;
    public int year;
    /**
     * month is stored exactly as given: Calendar months count from 0 while the yyyy-M-d value text
     * counts from 1, so the code that builds these and the code that reads them must agree.
     */
    public int month;
    public int day;
    public String text;
    public String value;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
