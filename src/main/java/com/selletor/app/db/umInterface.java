/*
 * A LitePal row identified by interface code, parent id and child id. It stores a reply's raw text
 * unparsed, together with a hash string, so a reply can be kept per interface and per parent–child
 * pair.
 */
package com.selletor.app.db;

import org.litepal.crud.DataSupport;

/**
 * LitePal table caching a raw interface reply per interface code, parent and child.
 */
public class umInterface extends DataSupport {
    /**
     * Row id that LitePal assigns when the row is saved.
     */
    private long id;
    private String interfaceCode;
    private String parentId;
    private String childId;
    /**
     * Raw reply text as received, stored without parsing.
     */
    private String interfaceText;
    /**
     * Kept as a plain string; the value is whatever the caller computes and sets.
     */
    private String localHashCode;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getInterfaceCode() {
        return interfaceCode;
    }

    public void setInterfaceCode(String interfaceCode) {
        this.interfaceCode = interfaceCode;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getInterfaceText() {
        return interfaceText;
    }

    public void setInterfaceText(String interfaceText) {
        this.interfaceText = interfaceText;
    }

    public String getLocalHashCode() {
        return localHashCode;
    }

    public void setLocalHashCode(String localHashCode) {
        this.localHashCode = localHashCode;
    }
}
