/*
 * Base for per-table sync services: each holds a table name and a list of file extensions that
 * subclasses fill, which BmobUtil scans to choose a service.
 */
package com.ixvinia.server;

import java.util.ArrayList;
import java.util.List;

public abstract class BmobDataSyncService{
	private String mBmobTableName;
	protected List<String> mSupportFileExtionNames=new ArrayList<String>();
	BmobDataSyncService(String bmobTableName)
	{
		setBmobTableName(bmobTableName);
	}
	public String getBmobTableName() {
		return mBmobTableName;
	}
	public void setBmobTableName(String mBmobTableName) {
		this.mBmobTableName = mBmobTableName;
	}

	/**
	 * True only when the list holds exactly one entry, equal to extensionName.
	 */
	public boolean isHasOnlyOneFormat(String extensionName){
		return mSupportFileExtionNames.contains(extensionName) && mSupportFileExtionNames.size()==1;
	}


}
