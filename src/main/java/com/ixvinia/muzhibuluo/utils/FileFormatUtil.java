/*
 * Holds the file extensions the app treats as video, image, document and novel files. Each getter
 * fills its static list on the first call, while the list is still empty, and returns that same
 * list on every call, so all callers share one instance. The document list also pulls in the novel
 * list, so .txt and .epub count as documents as well.
 */
package com.ixvinia.muzhibuluo.utils;

import java.util.ArrayList;
import java.util.List;

public class FileFormatUtil {

	// 存放支持的视频扩展名
	private static final List<String> videoExtensionNames = new ArrayList<String>();

	// 存放支持的照片扩展名
	private static final List<String> picExtensionNames = new ArrayList<String>();

	// 存放支持的文档扩展名
	private static final List<String> docExtensionNames = new ArrayList<String>();

	// 存放支持的小说扩展名
	private static final List<String> novelExtensionNames = new ArrayList<String>();

	/**
	 * Entries are lowercase and keep their leading dot, for example ".txt".
	 */
	public static final List<String> getNovelExtensionNames() {
		if (novelExtensionNames.isEmpty()) {
			novelExtensionNames.add(".txt");
			novelExtensionNames.add(".epub");
		}
		return novelExtensionNames;
	}

	public static final List<String> getVideoExtensionNames() {
		if (videoExtensionNames.isEmpty()) {
			videoExtensionNames.add(".avi");
			videoExtensionNames.add(".mov"); // mov
			videoExtensionNames.add(".asf"); // ASF
			videoExtensionNames.add(".flv"); // Flash Video
			videoExtensionNames.add(".wmv"); // ASF
			videoExtensionNames.add(".navi");
			videoExtensionNames.add(".3gp"); // 3gp
			videoExtensionNames.add(".rm"); // RealMedia
			videoExtensionNames.add(".ram"); // RealMedia Streaming media
			videoExtensionNames.add(".mkv"); // matroska.org 规格
			videoExtensionNames.add(".rmvb");
			videoExtensionNames.add(".mp4"); // mp4
		}
		return videoExtensionNames;
	}

	/**
	 * Only two image extensions are listed, so other picture formats are not matched by this list.
	 */
	public static final List<String> getImageExtensionNames() {
		if (picExtensionNames.isEmpty()) {
			picExtensionNames.add(".bmp");
			picExtensionNames.add(".gif");
		}
		return picExtensionNames;
	}

	public static final List<String> getDocExtensionNames() {
		if (docExtensionNames.isEmpty()) {
			docExtensionNames.add(".doc"); // doc
			docExtensionNames.add(".pdf"); // doc
			docExtensionNames.add(".umd"); // doc
			docExtensionNames.add(".chm"); // doc
			docExtensionNames.add(".ceb"); // doc
			docExtensionNames.add(".abm"); // doc
			docExtensionNames.add(".pdg"); // doc
			docExtensionNames.add(".caj"); // doc
			docExtensionNames.add(".zip"); // doc
			docExtensionNames.add(".chm"); // doc
			// Goes through the getter rather than the field, so the novel list is filled first if
			// no one has asked for it yet; the document list then ends with .txt and .epub.
			docExtensionNames.addAll(getNovelExtensionNames());
		}
		return docExtensionNames;
	}

}
