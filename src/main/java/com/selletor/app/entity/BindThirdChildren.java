/*
 * Result of binding a child through a third party, holding a success flag, the bound child id and
 * a message. A missing success key leaves it false, so the reply reads as a failure.
 */
package com.selletor.app.entity;

import java.io.Serializable;

/**
 * dto of BIND_THIRD_CHILDREN: {success, childid, message}; message is shown when success is false.
 */
public class BindThirdChildren implements Serializable {
    private static final long serialVersionUID = 1L;
    public boolean success;
    public String childid;
    /**
     * Text for the user when success is false.
     */
    public String message;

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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
