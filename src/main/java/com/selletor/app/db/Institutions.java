/*
 * One LitePal row per child that records, as text, when the child's clinic was last changed, read
 * and written through plain getters and setters.
 */
package com.selletor.app.db;

import org.litepal.crud.DataSupport;

/**
 * LitePal table: when (yyyy-MM-dd HH:mm:ss) a child's vaccination clinic was last changed.
 */
public class Institutions extends DataSupport {
    private long id;
    private String childId;
    /**
     * Stored as text in yyyy-MM-dd HH:mm:ss. This format has fixed width, so string order matches
     * time order.
     */
    private String date;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
