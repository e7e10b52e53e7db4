/*
 * Holds one app version's details as plain fields with no checks. MMInfoParser fills the code,
 * name, download URL and description from the server's XML, and a Downloader is meant to set
 * saveUri once the APK is fetched.
 */
package com.mm.android.update;

/** A version of the app: as the server describes it, as installed, or as downloaded (saveUri). */
public class UpdateInfo {
	/**
	 * Boxed so that it stays null until set. MMInfoParser.parse treats a null code as "no version
	 * described". The setter takes an int, so once set it can't return to null.
	 */
	private Integer versionCode;
	private String versionName;
	private String downloadUrl;
	private String updateDesc;
	private String saveUri;

	public Integer getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getUpdateDesc() {
		return updateDesc;
	}

	public void setUpdateDesc(String updateDesc) {
		this.updateDesc = updateDesc;
	}

	public String getSaveUri() {
		return saveUri;
	}

	public void setSaveUri(String saveUri) {
		this.saveUri = saveUri;
	}

	@Override
	public String toString() {
		return "UpdateInfo[versionCode=" + versionCode + ", versionName=" + versionName + ", url=" + downloadUrl
				+ ", saveUri=" + saveUri + "]";
	}
}
