/*
 * Holds one dictionary entry: a numeric id, a display name and a numeric value.
 */
package com.selletor.app.entity;

import java.io.Serializable;

/**
 * One dictionary item of the record-transfer / cancel-reason tables: {dictItemId, itemName, itemValue}.
 */
public class FileCaseTableData implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Both int fields default to 0 when unset, so a real 0 cannot be told apart from a missing id
     * or value.
     */
    public int dictItemId;
    /**
     * itemName is the text of the entry, and itemValue is the number that goes with it.
     */
    public String itemName;
    public int itemValue;

    public int getDictItemId() {
        return dictItemId;
    }

    public void setDictItemId(int dictItemId) {
        this.dictItemId = dictItemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getItemValue() {
        return itemValue;
    }

    public void setItemValue(int itemValue) {
        this.itemValue = itemValue;
    }
}
