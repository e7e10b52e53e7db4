/*
 * Text keys, one for each update-info field: version code, version name, download URL, update
 * size, description and app name.
 */
package com.mm.android.update;

public interface XMLConstants {

	public static final String versionCode = "versioncode";
	public static final String versionName = "versionname";
	public static final String downloadURL = "url";
	public static final String updateSize = "updatesize";
	public static final String descriphtion = "descriphtion";
	public static final String appName = "appname";
}
