/*
 * Groups a category id and name with a list of ErbaoExamRvsData entries and an int iscurr value.
 * The list starts empty, so getExamList returns non-null unless setExamList was passed null.
 */
package com.selletor.app.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ErbaoExamCategoryList implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * These fields are public, so they can be read or written directly without going through the
	 * setters.
	 */
	public String  examCategoryId;
	public String examCategoryName;
	public List<ErbaoExamRvsData> examList=new ArrayList<ErbaoExamRvsData>();
	public int iscurr;
	
	public int getIscurr() {
		return iscurr;
	}
	public void setIscurr(int iscurr) {
		this.iscurr = iscurr;
	}
	public String getExamCategoryId() {
		return examCategoryId;
	}
	public void setExamCategoryId(String examCategoryId) {
		this.examCategoryId = examCategoryId;
	}
	public String getExamCategoryName() {
		return examCategoryName;
	}
	public void setExamCategoryName(String examCategoryName) {
		this.examCategoryName = examCategoryName;
	}
	public List<ErbaoExamRvsData> getExamList() {
		return examList;
	}
	/**
	 * This keeps the caller's list reference rather than copying its entries, so later changes to
	 * that list show up here.
	 */
	public void setExamList(List<ErbaoExamRvsData> examList) {
		this.examList = examList;
	}
	
}
