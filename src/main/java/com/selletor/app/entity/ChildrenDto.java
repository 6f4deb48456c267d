/*
 * Carries a child list and the shared avatar path prefix; setChildren replaces the whole list.
 */
package com.selletor.app.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * dto of getchildrenlist: the children and the path prefix of their avatars.
 */
public class ChildrenDto implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The list is non-null by default, so an absent list iterates as empty; setChildren(null)
     * removes that guarantee.
     */
    public List<Children> children = new ArrayList<Children>();
    public String childpath;

    public List<Children> getChildren() {
        return children;
    }

    public void setChildren(List<Children> children) {
        this.children = children;
    }

    public String getChildpath() {
        return childpath;
    }

    public void setChildpath(String childpath) {
        this.childpath = childpath;
    }
}
