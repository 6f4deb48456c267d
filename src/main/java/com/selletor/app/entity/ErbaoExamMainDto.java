package com.selletor.app.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * dto of the health-exam main page: the child header, the switchable children and the
 * exam categories. ishasvaccinationschedule is "0" or "1".
 */
public class ErbaoExamMainDto extends ChildMainDto {
    private static final long serialVersionUID = 1L;
    public List<ErbaoExamCategoryList> examCategoryList = new ArrayList<ErbaoExamCategoryList>();

    public List<ErbaoExamCategoryList> getExamCategoryList() {
        return examCategoryList;
    }

    public void setExamCategoryList(List<ErbaoExamCategoryList> examCategoryList) {
        this.examCategoryList = examCategoryList;
    }
}
