package com.selletor.app.db;

import org.litepal.crud.DataSupport;

/**
 * LitePal row holding the splash flag: empty until the guide pages were passed, then "1".
 */
public class Splash extends DataSupport {
    private long id;
    private String splash_flag;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSplash_flag() {
        return splash_flag;
    }

    public void setSplash_flag(String splash_flag) {
        this.splash_flag = splash_flag;
    }
}
