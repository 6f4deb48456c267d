package com.selletor.app.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * dto of the health-exam main page: the child header, the switchable children and the
 * exam categories. ishasvaccinationschedule is "0" or "1".
 */
public class ErbaoExamMainDto implements Serializable {
    private static final long serialVersionUID = 1L;
    public String childid;
    public String childname;
    public String age;
    public String birthday;
    public String defaultinstitutionid;
    public String defaultinstitutionname;
    public String ishasvaccinationschedule;
    public List<Children> children = new ArrayList<Children>();
    public List<ErbaoExamCategoryList> examCategoryList = new ArrayList<ErbaoExamCategoryList>();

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

    public List<ErbaoExamCategoryList> getExamCategoryList() {
        return examCategoryList;
    }

    public void setExamCategoryList(List<ErbaoExamCategoryList> examCategoryList) {
        this.examCategoryList = examCategoryList;
    }
}
