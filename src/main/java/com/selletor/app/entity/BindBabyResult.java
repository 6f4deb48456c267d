/*
 * Result of binding a child by children number: success says whether binding worked, and childid
 * names the bound child. They default to false and null when their keys are absent.
 */
package com.selletor.app.entity;

import java.io.Serializable;

/**
 * dto of BIND_CHILDREN (by children numbers): {success, childid}.
 */
public class BindBabyResult implements Serializable {
    private static final long serialVersionUID = 1L;
    public boolean success;
    public String childid;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getChildid() {
        return childid;
    }

    public void setChildid(String childid) {
        this.childid = childid;
    }
}
