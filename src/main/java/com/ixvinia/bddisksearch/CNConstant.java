/*
 * Holds fixed download-location strings, with the full path built once from the external storage
 * root when the class loads.
 */
package com.ixvinia.bddisksearch;

import android.os.Environment;

public class CNConstant {
    public static final String cnId = "baidu";
    public static final String downloadPath = "/WangPanSousuo/downloads/";
    public static final String downloadFullPath = Environment.getExternalStorageDirectory() +
        "/WangPanSousuo/downloads/";
}
