/*
 * Process-wide static record of the current callee: setNumber stores the number that ConnectThread
 * sends, dial only stores the display name for getName, and both start as empty strings.
 */
package com.hk.garretra.call;

/**
 * 当前回拨呼叫的被叫
 */
public class CallManager {
	private static String number = "";
	private static String name = "";

	public static void setNumber(String number) {
		CallManager.number = number;
	}

	public static String getNumber() {
		return number;
	}

	// 记下被叫的显示名（联系人名或号码），呼叫由 ConnectThread 发出
	public static void dial(String displayName) {
		name = displayName;
	}

	public static String getName() {
		return name;
	}
}
