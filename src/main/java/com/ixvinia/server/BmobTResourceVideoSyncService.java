/*
 * Service for TResourceVideo, listing video container extensions. BmobUtil checks it after the
 * document, software and sound services, and none of those lists ".mp4", so ".mp4" resolves here.
 */
package com.ixvinia.server;

public class BmobTResourceVideoSyncService extends BmobDataSyncService
{
	public BmobTResourceVideoSyncService()
	{
		super("TResourceVideo");
		mSupportFileExtionNames.add(".avi");
		mSupportFileExtionNames.add(".mov");
		mSupportFileExtionNames.add(".asf");
		mSupportFileExtionNames.add(".flv");
		mSupportFileExtionNames.add(".wmv");
		mSupportFileExtionNames.add(".navi");
		mSupportFileExtionNames.add(".3gp");
		mSupportFileExtionNames.add(".rm");
		mSupportFileExtionNames.add(".ram");
		mSupportFileExtionNames.add(".mkv");
		mSupportFileExtionNames.add(".rmvb");
		mSupportFileExtionNames.add(".mp4");
	}
}
