package com.selletor.app.db;

import org.litepal.crud.DataSupport;

/**
 * LitePal table caching a JSON reply per key (e.g. getVaccinemain_<pid>_<childid>) with the time
 * it was stored (CommonUtil.getDateTime text).
 */
public class Dictionary extends DataSupport {
    private long id;
    private String key;
    private String jsonValue;
    private String updateTime;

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

    public String getJsonValue() {
        return jsonValue;
    }

    public void setJsonValue(String jsonValue) {
        this.jsonValue = jsonValue;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
