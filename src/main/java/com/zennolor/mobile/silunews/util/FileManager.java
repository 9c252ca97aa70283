/*
 * Builds the download cache folder's path from the external storage root, a slash and
 * Define.CACHE_PATH.
 */
package com.zennolor.mobile.silunews.util;

import android.os.Environment;

/**
 * 文件路径
 */
public class FileManager {

	/** 下载缓存目录（只是缓存，不含收藏） */
	public static String getSaveFilePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Define.CACHE_PATH;
	}
}
