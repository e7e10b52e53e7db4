/*
 * Reads connectivity and telephony details; each method taking a Context refreshes the cached
 * TelephonyManager, and the cell getters reuse that cache without taking a Context.
 */
package com.hk.garretra.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

public class NetworkUtils {
	private static TelephonyManager tm;

	/**
	 * Assigns the static field as a side effect, which getLac and getCellId depend on.
	 */
	private static TelephonyManager tm(Context context) {
		return tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// No active network gives null, reported as unavailable.
		return info != null && info.isConnected();
	}

	// API 29 起普通应用读取 IMEI/IMSI 会抛 SecurityException
	public static String getImei(Context context) {
		try {
			return tm(context).getDeviceId();
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getImsi(Context context) {
		try {
			return tm(context).getSubscriberId();
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getUserAgent() {
		return Build.MODEL;
	}

	// 基站信息取自最近一次用到的 TelephonyManager，无权限或无 GSM 基站时为 -1
	public static int getLac() {
		// Before any Context-taking call tm is null; that NullPointerException, a
		// ClassCastException for a non-GSM location, or a missing location all land in the catch
		// and yield -1.
		try {
			return ((GsmCellLocation) tm.getCellLocation()).getLac();
		} catch (Exception e) {
			return -1;
		}
	}

	public static int getCellId() {
		try {
			return ((GsmCellLocation) tm.getCellLocation()).getCid();
		} catch (Exception e) {
			return -1;
		}
	}

	public static String getNetworkName(Context context) {
		return tm(context).getNetworkOperatorName();
	}
}
