/*
 * Carries a lookup outcome: a success flag, a child id, a message and a list of candidate records.
 */
package com.selletor.app.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * dto of QUERY_THIRD_CHILDREN: {success, childid, message, result:[candidates]}.
 * When success is false and result holds candidates, the user picks one to bind.
 */
public class ChildrenRelationDto implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * It defaults to false, so an object whose flag was never set reads as not successful.
     */
    public boolean success;
    /**
     * childid is plain text and stays null until it is set.
     */
    public String childid;
    public String message;
    /**
     * The list starts empty rather than null, so an absent result gives size zero and can be
     * iterated without a null check.
     */
    public List<ChildrenRelationMore> result = new ArrayList<ChildrenRelationMore>();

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

    public List<ChildrenRelationMore> getResult() {
        return result;
    }

    public void setResult(List<ChildrenRelationMore> result) {
        this.result = result;
    }
}
