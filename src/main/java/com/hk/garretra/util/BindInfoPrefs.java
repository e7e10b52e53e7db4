/*
 * Keeps bind details as strings in the private preferences file callplugin_bind. get returns an
 * empty string for any key not yet written. Readers must pass the key names the setters use:
 * unumber, phone, deviceid, devicename and binddate. Each setter commits synchronously.
 */
package com.hk.garretra.util;

import android.content.Context;

/**
 * 绑定信息：U号、手机号码、设备、绑定日期
 */
public class BindInfoPrefs {
	public static String get(Context context, String key) {
		return context.getSharedPreferences("callplugin_bind", Context.MODE_PRIVATE).getString(key, "");
	}

	private static void put(Context context, String key, String value) {
		context.getSharedPreferences("callplugin_bind", Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static void setBindNumber(Context context, String value) {
		put(context, "unumber", value);
	}

	public static void setPhone(Context context, String value) {
		put(context, "phone", value);
	}

	public static void setDeviceId(Context context, String value) {
		put(context, "deviceid", value);
	}

	public static void setDeviceName(Context context, String value) {
		put(context, "devicename", value);
	}

	public static void setBindDate(Context context, String value) {
		put(context, "binddate", value);
	}
}
