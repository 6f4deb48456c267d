package com.selletor.app.db;

import org.litepal.crud.DataSupport;

/**
 * LitePal key/value table (e.g. a vaccine's consent HTML under its vaccine id).
 */
public class umParentInformation extends DataSupport {
    private long id;
    private String key;
    private String value;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
