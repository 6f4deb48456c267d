/*
 * Holds a single FileCaseTableData item and a list of them named dictItemList. Both start as new
 * empty objects. The item field is private, but the list is public and can also be changed
 * directly.
 */
package com.selletor.app.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FileCaseTableDto extends BaseEntity implements Serializable{
	private static final long serialVersionUID = 1L;

	private FileCaseTableData item=new FileCaseTableData();
	 public List<FileCaseTableData> dictItemList=new ArrayList<FileCaseTableData>();

	 public List<FileCaseTableData> getDictItemList() {
			return dictItemList;
		}
		public void setDictItemList(List<FileCaseTableData> dictItemList) {
			this.dictItemList = dictItemList;
		}
		 public FileCaseTableData getItem() {
			return item;
		}
		public void setItem(FileCaseTableData item) {
			this.item = item;
		}
	
}
