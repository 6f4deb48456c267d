package com.selletor.app.entity;

import java.io.Serializable;

/**
 * A work date of a clinic: value "yyyy-M-d", its display text, and isFull 1 when booked out.
 */
public class InstitutionWorkDate implements Serializable {
    private static final long serialVersionUID = 1L;
    public String value;
    public String text;
    public int isFull;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getIsFull() {
        return isFull;
    }

    public void setIsFull(int isFull) {
        this.isFull = isFull;
    }
}
