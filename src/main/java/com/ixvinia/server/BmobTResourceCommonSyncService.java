/*
 * Fallback service for TResourceCommon; it adds no extensions, so BmobUtil only uses it as the
 * default.
 */
package com.ixvinia.server;

public class BmobTResourceCommonSyncService extends BmobDataSyncService{
	public BmobTResourceCommonSyncService()
	{
		super("TResourceCommon");
	}
}
