/*
 * Pairs a column id with its name, both as text.
 */
package com.selletor.app.entity;

import java.io.Serializable;

/**
 * A discover-feed column (tab): its id and name.
 */
public class FoundType implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * columnId is a String rather than a number, so comparisons must use equals, not ==.
     */
    public String columnId;
    public String columnName;

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }
}
