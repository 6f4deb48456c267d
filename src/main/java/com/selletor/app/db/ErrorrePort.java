package com.selletor.app.db;

import org.litepal.crud.DataSupport;

/**
 * LitePal table: the day (yyyy/MM/dd) a child's data error was last reported, per child id (cid).
 */
public class ErrorrePort extends DataSupport {
    private long id;
    private String cid;
    private String time;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
