package com.ixvinia.server;

public class BombTResourceTorrentAndDirSyncService extends BmobDataSyncService{
	
	public BombTResourceTorrentAndDirSyncService()
	{
		super("TResourceTorrentAndDir");
		// This entry has no dot and is matched whole, like the others.
		mSupportFileExtionNames.add("文件夹");
		mSupportFileExtionNames.add(".torrent");
		mSupportFileExtionNames.add(".zip");
	}
}
