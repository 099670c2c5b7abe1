/*
 * Holds one remotely stored ad and offline-search configuration. getDefault builds an all-off
 * fallback, and getBaseProprity returns the priority to use, which is overridden when the running
 * app is the configured test version.
 */
package com.ixvinia.bddisksearch.beans;

import cn.bmob.v3.BmobObject;

import com.ixvinia.bddisksearch.MyApplication;
import com.ixvinia.muzhibuluo.utils.LogUtils;

public class AdShowConfig extends BmobObject {

	private static final long serialVersionUID = 6773116404449661251L;
	public String cnId = "";
	public String cnName = "";
	
	public boolean baiduAd = false;
	public boolean youmiAd = false;
	public boolean wapsAd = false;
	public boolean canBeSearchOffLine;

	public int baseProprity = 99; 
	public int testModeVerCode;
	
	public static AdShowConfig getDefault()
	{
		AdShowConfig mAdConfig = new AdShowConfig();
		mAdConfig.cnId = "baidu";
		mAdConfig.baiduAd = false;
		mAdConfig.wapsAd = false;
		mAdConfig.youmiAd = false;
		mAdConfig.canBeSearchOffLine = false;
		mAdConfig.cnName = "";
		// With -1, getBaseProprity returns baseProprity unless the current version code is also
		// -1.
		mAdConfig.testModeVerCode = -1;
		return mAdConfig;
	}
	
	public int getBaseProprity(){
		
		int proprity = baseProprity;
		// For example, testModeVerCode 15 with current code 15 returns 2 instead of the stored 99.
		if(testModeVerCode == MyApplication.getInstance().getCurrentVerCode()){
			proprity = 2;
			
		}
		LogUtils.d("ADConfig", proprity+" testmodeVerCod:"+testModeVerCode);
		return proprity;
	}
	
	public void setBaseProprity(int baseProprity)
	{
		this.baseProprity = baseProprity;
	}

	
}
