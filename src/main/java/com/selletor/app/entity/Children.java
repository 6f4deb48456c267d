package com.selletor.app.entity;

import java.io.Serializable;

/**
 * One child of a parent's child list (children[] of getchildrenlist and of the vaccine main dto).
 * selected and checked are screen state only: they start false and are set by the lists.
 */
public class Children implements Serializable {
    private static final long serialVersionUID = 1L;
    public String childid;
    public String name;
    public String age;
    public String thumb;
    public boolean selected;
    public boolean checked;

    public String getChildid() {
        return childid;
    }

    public void setChildid(String childid) {
        this.childid = childid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
