/*
 * Describes one exam item by name, type, introduction, note and price, each stored as text.
 */
package com.selletor.app.entity;

import java.io.Serializable;

/**
 * A child health-exam item (examItem of GET_EXAMITEMDETAIL). examType is numeric text.
 */
public class ErbaoExamItem implements Serializable {
    private static final long serialVersionUID = 1L;
    public String examName;
    /**
     * Because examType is text, it must be parsed before any numeric comparison, and
     * Integer.parseInt throws on non-numeric text.
     */
    public String examType;
    public String intro;
    public String note;
    /**
     * price is also text, so any formatting comes through as sent, and arithmetic needs parsing
     * first.
     */
    public String price;

    public String getExamName() {
        return examName;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public String getExamType() {
        return examType;
    }

    public void setExamType(String examType) {
        this.examType = examType;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
