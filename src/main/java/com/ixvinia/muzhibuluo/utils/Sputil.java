/*
 * Reads and writes strings and booleans in a private SharedPreferences file. Typed getters and
 * setters over fixed keys name the app's few stored settings.
 */
package com.ixvinia.muzhibuluo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences wrapper. Every caller uses the one file "my_pre" unless it names another.
 */
public class Sputil {

	private static final String DEFAULT_FILE = "my_pre";
	private static final String KEY_AD_CONFIG = "ad_config";
	private static final String KEY_DOWNLOAD_IDS = "download_ids";
	private static final String KEY_SHOW_RATE_US = "show_rate_us_tip_dialog";
	private static final String KEY_SEARCH_ACTIVED = "search_fun_actived";

	private SharedPreferences sp;

	public Sputil(Context context) {
		this(context, DEFAULT_FILE);
	}

	public Sputil(Context context, String fileName) {
		// MODE_PRIVATE keeps the file readable only by this app.
		sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public String getValue(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public boolean getValue(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void setValue(String key, String value) {
		// commit writes synchronously before returning; its success result is dropped.
		sp.edit().putString(key, value).commit();
	}

	public void setValue(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public String getAdConfig() {
		// Null when no ad config has been saved.
		return getValue(KEY_AD_CONFIG, null);
	}

	public void saveAdConfig(String json) {
		setValue(KEY_AD_CONFIG, json);
	}

	public String getDownloadIdsInfo() {
		// Null until a download-ids record is saved.
		return getValue(KEY_DOWNLOAD_IDS, null);
	}

	public void saveDwonloadIdsInfo(String json) {
		setValue(KEY_DOWNLOAD_IDS, json);
	}

	public boolean showRateUsTipDialog() {
		// Defaults to true, so the dialog shows until setShowRateUsTipDialog(false) is stored.
		return getValue(KEY_SHOW_RATE_US, true);
	}

	public void setShowRateUsTipDialog(boolean show) {
		setValue(KEY_SHOW_RATE_US, show);
	}

	public boolean hasActivedSearchFun() {
		// False until activedSearchFun runs; this class offers no way to set it back.
		return getValue(KEY_SEARCH_ACTIVED, false);
	}

	public void activedSearchFun() {
		setValue(KEY_SEARCH_ACTIVED, true);
	}
}
