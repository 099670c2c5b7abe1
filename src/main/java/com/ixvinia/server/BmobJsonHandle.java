/*
 * Converts a JSON array of records into BmobResource objects, copying each named field and the
 * objectId.
 */
package com.ixvinia.server;

import com.ixvinia.bddisksearch.beans.BmobResource;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BmobJsonHandle {

	public static List<BmobResource> parseListResource(JSONArray jarr) throws Exception {
		List<BmobResource> linkList = new LinkedList<BmobResource>();
		// A null array yields an empty list rather than null.
		if (jarr != null) {
			int len = jarr.length();
			JSONObject jobj;
			BmobResource r;
			for (int i=0; i<len; i++) {
				// org.json's getJSONObject, getString and getInt throw when an element or key is
				// missing or cannot be converted, so one malformed record aborts the whole parse.
				jobj = jarr.getJSONObject(i);
				r = new BmobResource();
				r.bdResourceUrl = jobj.getString("bdResourceUrl");
				r.browseCount = jobj.getInt("browseCount");
				r.downloadCount = jobj.getInt("downloadCount");
				r.fileName = jobj.getString("fileName");
				r.fileSize = jobj.getString("fileSize");
				r.formatInfo = jobj.getString("formatInfo");
				r.is_offline = jobj.getInt("is_offline");
				r.publisherHeadImgUrl = jobj.getString("publisherHeadImgUrl");
				r.publisherId = jobj.getString("publisherId");
				r.publisherName = jobj.getString("publisherName");
				r.res_id = jobj.getString("res_id");
				r.usrPriority = jobj.getInt("usrPriority");
				// get bmobobjectid
				r.setObjectId(jobj.getString("objectId"));
				r.publishDate = jobj.getString("publishDate");
				linkList.add(r);
			}
		}
		return linkList;
	}
}
