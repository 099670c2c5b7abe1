/*
 * Builds a BaseCategory from a JSON object by copying its id, its title_zh title and its objectId;
 * a missing or mistyped key throws JSONException.
 */
package com.ixvinia.muzhibuluo.proxy;

import com.ixvinia.bddisksearch.beans.BaseCategory;

import org.json.JSONException;
import org.json.JSONObject;

public class DataUtil {

	public static BaseCategory parseCategory(JSONObject jobj)
			throws JSONException {
		BaseCategory data = new BaseCategory();
		data.setId(jobj.getInt("id"));
		data.setTitle(jobj.getString("title_zh"));
		data.setObjectId(jobj.getString("objectId"));
		return data;
	}

}
