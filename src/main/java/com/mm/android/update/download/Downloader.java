package com.mm.android.update.download;

import com.mm.android.update.UpdateInfo;

public interface Downloader {
	/** Fetches info's APK, sets its saveUri and hands it back to APKUpdater.dealWithDownloadFinished. */
	void download(UpdateInfo info);

	/** Stops a download under way. */
	void release();
}
