/*
 * Reads and writes text values in the private share_data preferences file.
 */
package com.mm.aiduoduo.util;

import android.content.Context;

/**
 * 存取 SharedPreferences，值按文本保存
 */
public class SPUtils {
	public static final String FILE_NAME = "share_data";

	public static void put(Context context, String key, Object value) {
		context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, String.valueOf(value)).commit();
	}

	/**
	 * Returns a String even for the default; for example, get with 0 returns "0" when the key is
	 * absent.
	 */
	public static Object get(Context context, String key, Object defaultValue) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, String.valueOf(defaultValue));
	}
}
