/*
 * Local favorite stored in t_fav. Instance copies a resource's fields and stamps the creation time
 * in milliseconds. It also keeps a normalised copy of the publish date in strPublishDate, which
 * getSimplePublishDate uses to rebuild publishDate when that is missing.
 */
package com.ixvinia.bddisksearch.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName="t_fav")
public class FavoriteRecord extends BmobResource {

	private static final long serialVersionUID = 7425406122693234683L;
	
	@DatabaseField
	private String strPublishDate;
	@DatabaseField
	public long mCreateDate;


	
	public static FavoriteRecord  Instance(BmobResource r)
	{
		FavoriteRecord fav = new FavoriteRecord();
		fav.bdResourceUrl = r.bdResourceUrl;
		fav.browseCount = r.browseCount;
		fav.downloadCount = r.downloadCount;
		fav.fileName = r.fileName;
		fav.fileSize = r.fileSize;
		fav.formatInfo = r.formatInfo;
		fav.is_offline = r.is_offline;
		fav.res_id = r.res_id;
		// getPublishDate never returns null, so strPublishDate holds a parseable date when the
		// record is created.
		fav.strPublishDate = r.getPublishDate();
		fav.publishDate = r.publishDate;
		fav.publisherHeadImgUrl = r.publisherHeadImgUrl;
		fav.publisherId = r.publisherId;
		fav.publisherName = r.publisherName;
		fav.usrPriority = r.usrPriority;
		fav.mCreateDate = System.currentTimeMillis();
	    return fav;
	}
	
	
	
	@Override
	public String getSimplePublishDate() {
		
		// Only when publishDate is null, strPublishDate is parsed; if that fails it is replaced
		// with the current time. It is then copied into publishDate before the superclass formats
		// it.
		if(publishDate == null){
			Date publishDate = null;
			try{
				  publishDate = fullBmobDateFortmat.parse(this.strPublishDate);
			}catch(Exception e){
				publishDate = new Date(System.currentTimeMillis());
				this.strPublishDate = fullBmobDateFortmat.format(publishDate);
			}
			this.publishDate = strPublishDate;
		}
		return super.getSimplePublishDate();
	}


}
