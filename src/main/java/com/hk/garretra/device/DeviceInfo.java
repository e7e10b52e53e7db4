/*
 * Static access to client and bound-account details: account values are read from BindInfoPrefs on
 * each call, package name and version come from the Context and PackageInfo captured by init, and
 * channel, agent, platform and sign key are fixed strings.
 */
package com.hk.garretra.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

import com.hk.garretra.util.BindInfoPrefs;

/**
 * 客户端与绑定帐户的信息
 */
public class DeviceInfo {
	private static Context app;
	private static PackageInfo info = new PackageInfo();

	/**
	 * Must run before getSoftName, which dereferences app; until then, or if the lookup fails, the
	 * version getters read an empty PackageInfo (versionCode 0, versionName null).
	 */
	public static void init(Context context) {
		// The application context is kept rather than the passed one, so the static field does not
		// hold on to an Activity.
		app = context.getApplicationContext();
		try {
			info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
		} catch (Exception e) {
		}
	}

	// U号
	public static String getUserNumber(Context context) {
		return BindInfoPrefs.get(context, "unumber");
	}

	public static String getPhone(Context context) {
		return BindInfoPrefs.get(context, "phone");
	}

	public static String getBindDate(Context context) {
		return BindInfoPrefs.get(context, "binddate");
	}

	public static String getSoftName() {
		return app.getPackageName();
	}

	public static int getVersionCode() {
		return info.versionCode;
	}

	public static String getVersionName() {
		return info.versionName;
	}

	public static String getExpandSuffix(Context context) {
		return "";
	}

	public static String getChannelId(Context context) {
		return "aiduoduo";
	}

	public static String getAgentId(Context context) {
		return "0";
	}

	public static String getPlatform(Context context) {
		return "android";
	}

	public static String getSignKey() {
		return "hk-garretra-cb";
	}

	public static String getHostAppName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	public static Drawable getIconDrawable(Context context) {
		return context.getApplicationInfo().loadIcon(context.getPackageManager());
	}
}
