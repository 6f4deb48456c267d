/*
 * Groups the login identity (pid and token), the area string and the parent profile.
 */
package com.selletor.app.entity;

import java.io.Serializable;

/**
 * dto of USER_LOGIN: pid, token, area and the parent's profile.
 */
public class User implements Serializable {
    private static final long serialVersionUID = 1L;
    public String pid;
    public String token;
    public String area;
    /**
     * The Parent object is built up front, so getParent is non-null unless setParent(null) is
     * called, and a reply without a profile leaves this empty object in place.
     */
    public Parent parent = new Parent();

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public Parent getParent() {
        return parent;
    }

    public void setParent(Parent parent) {
        this.parent = parent;
    }
}
