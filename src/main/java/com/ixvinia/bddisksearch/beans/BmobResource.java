/*
 * Describes one shared resource both as a remote Bmob row and, through the ORMLite annotations, as
 * a local row keyed by res_id. Identity is res_id compared without case. The date getters reparse
 * the stored text publishDate and fall back to the current time when it cannot be parsed. The CSV
 * header and toString label the same fields in the same order.
 */
package com.ixvinia.bddisksearch.beans;

import cn.bmob.v3.BmobObject;

import com.j256.ormlite.field.DatabaseField;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BmobResource extends BmobObject {


	private static final long serialVersionUID = -8266494143517544112L;
	
	/**
	 * Both formats are shared by every instance: publishDate text is expected in the full pattern,
	 * and AppShowDateFormat drops the seconds for display.
	 */
	public static final SimpleDateFormat fullBmobDateFortmat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static final SimpleDateFormat AppShowDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	@DatabaseField
	public String publishDate;
	@DatabaseField
	public int downloadCount;
	@DatabaseField
	public int usrPriority;
	@DatabaseField
	public String fileSize;
	@DatabaseField
	public String formatInfo;
	@DatabaseField
	public String publisherId;
	@DatabaseField
	public String fileName;
	@DatabaseField
	public String bdResourceUrl;
	@DatabaseField
	public int browseCount;
	@DatabaseField
	public int is_offline;
	@DatabaseField
	public String publisherHeadImgUrl;
	@DatabaseField
	public String publisherName;
	
	/**
	 * res_id is the local primary key, so saving two resources with the same id writes to the same
	 * row.
	 */
	@DatabaseField(id = true,canBeNull = false)
	public String res_id;

	
	@Override
	public boolean equals(Object o) {
		if(o == this)
			return true;
		if(!(o instanceof BmobResource))
			return false;
		
		BmobResource r = (BmobResource) o;
		return res_id.equalsIgnoreCase(r.res_id);
	}

	@Override
	public int hashCode() {
		// Lower-casing with Locale.ROOT matches the equalsIgnoreCase in equals, so "AbC" and "abc"
		// hash alike; a null id hashes to 0.
		return res_id == null ? 0 : res_id.toLowerCase(Locale.ROOT).hashCode();
	}
	
	

	public String getJumpResourceUrl()
	{
		return bdResourceUrl;
	}
	
	
	public static String[] getCSVStringHeader()
	{
		String[] headerArray = {
				"idInwomenda",
				"publisDate",
				"downloadCount",
				"browseCount",
				"fileSize",
				"fotmatInfo",
				"publisherId",
				"fileName",
				"bdResourceUrl"
				};
		return headerArray;
	}
	
	@Override
	public String toString() {
		return "idInwomenda=" + res_id + "\npublisDate=" + publishDate + "\ndownloadCount="
				+ downloadCount + "\nbrowseCount=" + browseCount + "\nfileSize=" + fileSize
				+ "\nfotmatInfo" + formatInfo + "\npublisherId=" + publisherId + "\nname="
				+ fileName + "\nbdResourceUrl=" + bdResourceUrl;
	}
	
	
	public String getPublisherName(){

		return publisherName;
	}
	
	public String getPublisherHeadUrl(){

		return publisherHeadImgUrl;
	}
	
	public String getPublisherId() {
		return publisherId;
	}
	
	/**
	 * Normalises publishDate to the full pattern. A null or unparseable value yields the current
	 * time instead, so the result is never null.
	 */
	protected String getPublishDate()
	{
		Date publishDate = null;
		try{
			publishDate = fullBmobDateFortmat.parse(this.publishDate);
		}catch(Exception e){
			publishDate = new Date(System.currentTimeMillis());
		}
		return fullBmobDateFortmat.format(publishDate);
	}
	
	/**
	 * Same parse and fallback as getPublishDate, but formatted with AppShowDateFormat.
	 */
	public String getSimplePublishDate(){
		
		Date publishDate = null;
		try{
			 publishDate = fullBmobDateFortmat.parse(this.publishDate);
		}catch(Exception e){
			publishDate = new Date(System.currentTimeMillis());
		}
		return AppShowDateFormat.format(publishDate);
	}

	
	
	
}
