/*
 * Service for TResourcePCSoft, covering executables, libraries, disk images and archives such as
 * .exe, .iso and .rar.
 */
package com.ixvinia.server;

public class BmobTResourcePCSoftService extends BmobDataSyncService{
	public BmobTResourcePCSoftService()
	{
		super("TResourcePCSoft");
		mSupportFileExtionNames.add(".dll");
		mSupportFileExtionNames.add(".bin");
		mSupportFileExtionNames.add(".exe");
		mSupportFileExtionNames.add(".dmg");
		mSupportFileExtionNames.add(".cab");
		mSupportFileExtionNames.add(".iso");
		mSupportFileExtionNames.add(".rar");
	}
}
