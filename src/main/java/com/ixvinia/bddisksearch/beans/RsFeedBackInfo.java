/*
 * Remote report row giving a resource id, a user id, a numeric reportType, a reason and a date
 * string.
 */
package com.ixvinia.bddisksearch.beans;

import cn.bmob.v3.BmobObject;

public class RsFeedBackInfo extends BmobObject {

	private static final long serialVersionUID = -3283338550699883468L;
	public String resid;
	public String userId;
	public int reportType;
	public String reason;
	public String date;

}
