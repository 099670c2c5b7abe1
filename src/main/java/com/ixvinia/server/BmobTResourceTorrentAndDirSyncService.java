/*
 * Sets up the sync service for table TResourceTorrentAndDir and lists the three file kinds that
 * table holds.
 */
package com.ixvinia.server;

public class BmobTResourceTorrentAndDirSyncService extends BmobDataSyncService{
	
	public BmobTResourceTorrentAndDirSyncService()
	{
		super("TResourceTorrentAndDir");
		// This entry has no dot and is matched whole, like the others.
		mSupportFileExtionNames.add("文件夹");
		mSupportFileExtionNames.add(".torrent");
		mSupportFileExtionNames.add(".zip");
	}
}
