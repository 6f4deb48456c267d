/*
 * Carries the current child of a main page together with the children the user can switch to.
 * Every value is kept as the string the reply sends, including the schedule flag. The children
 * list starts empty, so pages can iterate it without a null check when the key is absent.
 */
package com.selletor.app.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The child header that the vaccine and the health-exam main pages share: the child, its age,
 * its default clinic, whether it has a vaccination schedule ("0" or "1") and the switchable children.
 */
public class ChildMainDto implements Serializable {
    private static final long serialVersionUID = 1L;
    public String childid;
    public String childname;
    /**
     * Age text exactly as sent; nothing here derives it from birthday.
     */
    public String age;
    public String birthday;
    /**
     * The default clinic's id and name arrive as separate strings, and nothing here keeps them in
     * step.
     */
    public String defaultinstitutionid;
    public String defaultinstitutionname;
    /**
     * Compared as text: "1" means a schedule exists and "0" means none. It is null when absent, so
     * calling equals on the literal avoids a null dereference.
     */
    public String ishasvaccinationschedule;
    /**
     * The setter keeps the passed list, so a null passed to setChildren replaces this empty
     * default.
     */
    public List<Children> children = new ArrayList<Children>();

    public String getChildid() {
        return childid;
    }

    public void setChildid(String childid) {
        this.childid = childid;
    }

    public String getChildname() {
        return childname;
    }

    public void setChildname(String childname) {
        this.childname = childname;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getDefaultinstitutionid() {
        return defaultinstitutionid;
    }

    public void setDefaultinstitutionid(String defaultinstitutionid) {
        this.defaultinstitutionid = defaultinstitutionid;
    }

    public String getDefaultinstitutionname() {
        return defaultinstitutionname;
    }

    public void setDefaultinstitutionname(String defaultinstitutionname) {
        this.defaultinstitutionname = defaultinstitutionname;
    }

    public String getIshasvaccinationschedule() {
        return ishasvaccinationschedule;
    }

    public void setIshasvaccinationschedule(String ishasvaccinationschedule) {
        this.ishasvaccinationschedule = ishasvaccinationschedule;
    }

    public List<Children> getChildren() {
        return children;
    }

    public void setChildren(List<Children> children) {
        this.children = children;
    }
}
