/*
 * Service for TResourceDoc, covering document, office, design and ebook extensions. Entries
 * include the leading dot, so lookups must pass names such as ".pdf".
 */
package com.ixvinia.server;

public class BmobTResourceDocSyncService extends BmobDataSyncService{

	public BmobTResourceDocSyncService()
	{
		super("TResourceDoc");
		// Matching uses List.contains, which is case-sensitive, so ".PDF" does not match.
		mSupportFileExtionNames.add(".pdf");
		mSupportFileExtionNames.add(".doc");
		mSupportFileExtionNames.add(".ppt");
		mSupportFileExtionNames.add(".docx");
		mSupportFileExtionNames.add(".xls");
		mSupportFileExtionNames.add(".xlsx");
		mSupportFileExtionNames.add(".psd");
		mSupportFileExtionNames.add(".txt");
		mSupportFileExtionNames.add(".epub");
		mSupportFileExtionNames.add(".bw");
		mSupportFileExtionNames.add(".ai");
		mSupportFileExtionNames.add(".cdr");
		mSupportFileExtionNames.add(".col");
		mSupportFileExtionNames.add(".dwg");
		mSupportFileExtionNames.add(".dxb");
		mSupportFileExtionNames.add(".dxf");
		mSupportFileExtionNames.add(".wps");
		mSupportFileExtionNames.add(".caj");
		mSupportFileExtionNames.add(".pdg");
		mSupportFileExtionNames.add(".chm");
	}
}
