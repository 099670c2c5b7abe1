/*
 * Maps a file extension to the sync service that lists it, and falls back to a shared
 * TResourceCommon service.
 */
package com.ixvinia.server;

import java.util.ArrayList;
import java.util.List;

public class BmobUtil {
	private static List<BmobDataSyncService> services=new ArrayList<BmobDataSyncService>();
	private static BmobDataSyncService defaultService=new BmobTResourceCommonSyncService(); 
	public synchronized static BmobDataSyncService getServiceByExtensionName(String extensionName)
	{
		
		// The list is filled on the first call; synchronized keeps two threads from filling it
		// twice.
		if(services.isEmpty())
		{
			services.add(new BmobTResourceDocSyncService());
			services.add(new BmobTResourcePCSoftService());
			services.add(new BmobTResourceSoundSyncService());
			services.add(new BmobTResourceVideoSyncService());
			services.add(new BmobTResourceTorrentAndDirSyncService());
		}
		BmobDataSyncService service=null;
		// The first match in insertion order wins; for example, ".mp3" misses the doc and PC
		// services and reaches the sound service.
		for(BmobDataSyncService s:services)
		{
			if(s.mSupportFileExtionNames.contains(extensionName))
			{
				service=s;
				break;
			}
		}
		if(service==null)
			service=defaultService;
		return service;
	}
}
