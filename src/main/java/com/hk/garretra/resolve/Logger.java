/*
 * Logs under the tag "garretra"; prepending "" turns a null message into the text "null".
 */
package com.hk.garretra.resolve;

import android.util.Log;

public class Logger {
	public static void log(String msg) {
		Log.i("garretra", "" + msg);
	}

	public static void logDebug(String msg) {
		Log.d("garretra", "" + msg);
	}
}
