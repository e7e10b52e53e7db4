/*
 * Stores the day a code was last requested, and a request count, in the private preferences file
 * callplugin.
 */
package com.hk.garretra.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 获取验证码的日期与当天次数
 */
public class CallPluginPrefs {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("callplugin", Context.MODE_PRIVATE);
	}

	public static String getCodeRequestDate(Context context) {
		return prefs(context).getString("code_date", "");
	}

	// 记为今天
	public static void setCodeRequestDate(Context context) {
		// Formats today in the default time zone as yyyy-MM-dd; the count is stored apart and
		// isn't reset here.
		prefs(context).edit().putString("code_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date())).commit();
	}

	public static int getCodeRequestCount(Context context) {
		// Gives 0 until a count has been written.
		return prefs(context).getInt("code_count", 0);
	}

	public static void setCodeRequestCount(Context context, int count) {
		prefs(context).edit().putInt("code_count", count).commit();
	}
}
