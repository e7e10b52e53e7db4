/*
 * Entry points for the callback plug-in: the bind check and the user getters read stored values
 * through DeviceInfo, and both show methods open CallPluginActivity with a panel number in the
 * extra "panel".
 */
package com.hk.garretra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.hk.garretra.device.DeviceInfo;

/**
 * 回拨插件的入口
 */
public final class CPMethod {
	/**
	 * True once a non-empty user number is stored.
	 */
	public static boolean isUserBinded(Context context) {
		return DeviceInfo.getUserNumber(context).length() > 0;
	}

	public static String getUserPhone(Context context) {
		return DeviceInfo.getPhone(context);
	}

	// U号
	public static String getUserName(Context context) {
		return DeviceInfo.getUserNumber(context);
	}

	public static void showMainView(Context context) {
		show(context, 0);
	}

	// 打开时显示帐户绑定面板
	public static void showBindView(Context context) {
		show(context, 1003);
	}

	private static void show(Context context, int panel) {
		Intent intent = new Intent(context, CallPluginActivity.class);
		intent.putExtra("panel", panel);
		// Starting an activity from a Context that is not an Activity needs
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
