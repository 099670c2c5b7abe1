/*
 * Service for TResourceSound, listing audio extensions. A lookup for one of these, such as ".mp3",
 * returns this service because no service checked earlier lists it.
 */
package com.ixvinia.server;

public class BmobTResourceSoundSyncService extends BmobDataSyncService{
	public BmobTResourceSoundSyncService()
	{
		super("TResourceSound");
		mSupportFileExtionNames.add(".mp3");
		mSupportFileExtionNames.add(".wav");
		mSupportFileExtionNames.add(".ogg");
		mSupportFileExtionNames.add(".acc");
		mSupportFileExtionNames.add(".ape");
		mSupportFileExtionNames.add(".wma");
		mSupportFileExtionNames.add(".wv");
		mSupportFileExtionNames.add(".flac");
		mSupportFileExtionNames.add(".dts");
	}
}
