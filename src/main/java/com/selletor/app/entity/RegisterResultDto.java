/*
 * Carries the new account's pid and token plus the list of children already linked to it.
 */
package com.selletor.app.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * dto of USER_REGISTER: the new parent's pid and token, and children already linked to the mobile.
 */
public class RegisterResultDto implements Serializable {
    private static final long serialVersionUID = 1L;
    public String pid;
    public String token;
    /**
     * The list starts empty, so a reply with no linked children gives size zero rather than null.
     */
    public List<CorrelationBaby> children = new ArrayList<CorrelationBaby>();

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

    public List<CorrelationBaby> getChildren() {
        return children;
    }

    public void setChildren(List<CorrelationBaby> children) {
        this.children = children;
    }
}
