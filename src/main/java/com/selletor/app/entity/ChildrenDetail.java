/*
 * Holds one child's profile as plain text: name, gender code, birth date, relationship, avatar,
 * both parents' names and phones, home address, card number, and the default clinic's id and name.
 * Each field is public and also has a getter and setter over the same storage, so direct access
 * and accessor access always agree. Every field is null until it is set.
 */
package com.selletor.app.entity;

import java.io.Serializable;

/**
 * dto of GET_CHILD_DETAIL: one child's record with lower-case keys.
 * gender is "1"/"男" or "2"/"女"; dates and ids are kept as text.
 */
public class ChildrenDetail implements Serializable {
    /**
     * The version id is fixed for Java serialization, so changing it makes instances serialized
     * earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    public String childid;
    public String name;
    public String gender;
    public String birthdatestr;
    public String relationships;
    public String thumb;
    /**
     * Father and mother each get a name field and a phone field; the four strings are independent,
     * and any of them may be null.
     */
    public String fathername;
    public String mothername;
    public String fatherphone;
    public String motherphone;
    public String homeaddress;
    /**
     * The card number is kept as text, so leading zeros and letters survive unchanged.
     */
    public String inoculationcardnumber;
    /**
     * The default clinic's id and name form a pair, but setting one does not update the other, so
     * callers must set both to keep them consistent.
     */
    public String defaultinstitutionid;
    public String defaultinstitutionname;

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

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthdatestr() {
        return birthdatestr;
    }

    public void setBirthdatestr(String birthdatestr) {
        this.birthdatestr = birthdatestr;
    }

    public String getRelationships() {
        return relationships;
    }

    public void setRelationships(String relationships) {
        this.relationships = relationships;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getFathername() {
        return fathername;
    }

    public void setFathername(String fathername) {
        this.fathername = fathername;
    }

    public String getMothername() {
        return mothername;
    }

    public void setMothername(String mothername) {
        this.mothername = mothername;
    }

    public String getFatherphone() {
        return fatherphone;
    }

    public void setFatherphone(String fatherphone) {
        this.fatherphone = fatherphone;
    }

    public String getMotherphone() {
        return motherphone;
    }

    public void setMotherphone(String motherphone) {
        this.motherphone = motherphone;
    }

    public String getHomeaddress() {
        return homeaddress;
    }

    public void setHomeaddress(String homeaddress) {
        this.homeaddress = homeaddress;
    }

    public String getInoculationcardnumber() {
        return inoculationcardnumber;
    }

    public void setInoculationcardnumber(String inoculationcardnumber) {
        this.inoculationcardnumber = inoculationcardnumber;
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
}
