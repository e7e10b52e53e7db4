/*
 * Small phone helpers: vibration through the system Vibrator service, and display formatting of
 * numbers.
 */
package com.hk.garretra.resolve;

import android.content.Context;
import android.os.Vibrator;

public class PhoneUtils {
	public static void vibrateDevice(Context context, long ms) {
		((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(ms);
	}

	// 11 位手机号显示为 3-4-4 分段
	public static String formatPhoneNumber(String number) {
		// Example: "12345678901" becomes "123 4567 8901"; other lengths pass through unchanged.
		if (number.length() == 11 && number.startsWith("1"))
			return number.substring(0, 3) + " " + number.substring(3, 7) + " " + number.substring(7);
		return number;
	}
}
