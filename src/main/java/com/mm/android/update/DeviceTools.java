package com.mm.android.update;

import android.os.Environment;

public class DeviceTools {

	/**
	 * True only for MEDIA_MOUNTED. Read-only or absent storage gives false.
	 */
	public static boolean isExternalStorageWritable() {
	    String state = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED.equals(state)) {
	        // We can read and write the media
	        return true;
	    }
	    return false;
	}
	
}
