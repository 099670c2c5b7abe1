/*
 * Category row bound to a fixed remote table, exposing an id and a title kept in the field
 * title_zh.
 */
package com.ixvinia.bddisksearch.beans;

import cn.bmob.v3.BmobObject;

public class BaseCategory extends BmobObject {
	
	public static final String TableName = "t_data_category_v1";
	private static final long serialVersionUID = 3607662110681712460L;
	private int id;
	private String title_zh; //标题
	
	public BaseCategory()
	{
		// Every instance is bound to TableName as soon as it is constructed.
		this.setTableName(TableName);
	}
	
	public String getTitle() {
		return title_zh;
	}
	public void setTitle(String title) {
		this.title_zh = title;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}


}
