/*
 * Shared static configuration: the server base URL and the cache directory paths.
 */
package com.mm.aiduoduo;

import android.content.Context;

import java.io.File;

public class AiduoduoAppConst {
	// 接口地址，可由服务器列表改写
	public static String SERVER_URL = "http://www.mallsite.example/api";

	public static String CACHE_DIR_IMAGE;
	public static String CACHE_DIR_UPLOADING_IMG;
	public static String CACHE_DIR_SMILEY;
	public static String CACHE_DIR_Others;

	/**
	 * Until this runs, the four paths are null; mkdirs creates missing parents and leaves existing
	 * folders alone, and its result is ignored.
	 */
	static void initCacheDirs(Context context) {
		String root = context.getCacheDir().getPath();
		CACHE_DIR_IMAGE = root + "/image";
		CACHE_DIR_UPLOADING_IMG = root + "/uploading_img";
		CACHE_DIR_SMILEY = root + "/smiley";
		CACHE_DIR_Others = root + "/others";
		for (String dir : new String[] { CACHE_DIR_IMAGE, CACHE_DIR_UPLOADING_IMG, CACHE_DIR_SMILEY, CACHE_DIR_Others }) {
			new File(dir).mkdirs();
		}
	}
}
