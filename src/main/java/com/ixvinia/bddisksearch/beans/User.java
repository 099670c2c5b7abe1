/*
 * Remote user account with a first-install flag, a priority and a score, which default to 1 and
 * 10. getDeviceUser uses the device id as the username and derives the password from it by the
 * same rule as getDefaultPwd, so one device always maps to the same credentials.
 */
package com.ixvinia.bddisksearch.beans;

import android.content.Context;

import cn.bmob.v3.BmobUser;

import com.ixvinia.muzhibuluo.utils.DeviceUtil;

public class User extends BmobUser {

	private static final long serialVersionUID = -4067564225379480494L;
	
	private boolean isHasInstalled;
	private int usrProprity = 1; //初始化为1
	private int mScore = 10;  //初始化为10
	
	
	public boolean isFirstInstalled(){
		return isHasInstalled;
	}
	public void setFirstInstalledFlag(boolean flag)
	{
		isHasInstalled = flag;
	}
	public int getUsrProprity() {
		return usrProprity;
	}
	public void setUsrProprity(int usrProprity) {
		this.usrProprity = usrProprity;
	}
	public int getScore() {
		return mScore;
	}
	public void setScore(int mScore) {
		this.mScore = mScore;
	}
	
	public static User getDeviceUser(Context ctx)
	{
		User user = new User();
		user.setUsername(DeviceUtil.getDeviceId(ctx));
		user.setUsrProprity(1);
		// Must stay identical to getDefaultPwd, which rebuilds the password from the username
		// alone.
		user.setPassword("pw"+user.getUsername()+"xa");
		return user;
	}
	
	public static String getDefaultPwd(User u){
		return "pw"+u.getUsername()+"xa";
	}
	
	
}
