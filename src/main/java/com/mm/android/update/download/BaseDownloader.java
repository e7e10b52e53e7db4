/*
 * Downloads the APK synchronously on the calling thread into a file named after the version code.
 * The progress notification is re-posted only when the whole percentage changes. release sets a
 * flag that the copy loop checks before each read, so another thread can stop the download. A
 * finished file's path is stored in the UpdateInfo and handed to the updater; a failed or stopped
 * download deletes the file.
 */
package com.mm.android.update.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.mm.android.update.APKUpdater;
import com.mm.android.update.DeviceTools;
import com.mm.android.update.R;
import com.mm.android.update.UpdateInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the APK on the calling (update) thread into the app's external files folder, or its
 * internal one when no storage is writable, showing the progress in a notification (layout progress),
 * then hands it back to the updater to install.
 */
public class BaseDownloader implements Downloader {
	private static final int NOTIFICATION_ID = 1;
	private static final String CHANNEL = "apk_update";

	private final Context mContext;
	private final APKUpdater updater;
	private final NotificationManager notificationManager;
	/**
	 * Written by release, possibly from another thread, and read by the copy loop; volatile makes
	 * the change visible there.
	 */
	private volatile boolean released;

	public BaseDownloader(Context context, APKUpdater updater) {
		mContext = context;
		this.updater = updater;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public void download(UpdateInfo info) {
		// Cleared at the start, so a release from an earlier download doesn't stop this one.
		released = false;
		File dir = DeviceTools.isExternalStorageWritable() ? mContext.getExternalFilesDir(null) : mContext.getFilesDir();
		File apk = new File(dir, "aiduoduo_" + info.getVersionCode() + ".apk");
		RemoteViews views = new RemoteViews(mContext.getPackageName(), R.layout.progress);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL, "update", NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(mContext, CHANNEL);
		} else {
			builder = new Notification.Builder(mContext);
		}
		builder.setSmallIcon(R.drawable.ic_launcher).setContent(views).setOngoing(true);
		boolean done = false;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(info.getDownloadUrl()).openConnection();
			try {
				long total = conn.getContentLength(), got = 0;
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(apk);
				try {
					byte[] buf = new byte[8192];
					// Starting at -1 makes the first chunk always post the notification.
					int shown = -1;
					for (int n; !released && (n = in.read(buf)) != -1;) {
						out.write(buf, 0, n);
						got += n;
						// For example, 500000 of 2000000 bytes gives 25. When the length is
						// unknown (0 or -1) the percentage stays 0 and the bar is set
						// indeterminate.
						int percent = total > 0 ? (int) (got * 100 / total) : 0;
						if (percent != shown) {
							shown = percent;
							views.setProgressBar(R.id.progress, 100, percent, total <= 0);
							notificationManager.notify(NOTIFICATION_ID, builder.build());
						}
					}
				} finally {
					out.close();
				}
				// Only a loop that ended at end of stream counts as done; a release leaves a
				// partial file, which gets deleted.
				done = !released;
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			Log.e("BaseDownloader", "download failed: " + info, e);
			Toast.makeText(mContext, "下载失败", Toast.LENGTH_LONG).show();
		}
		// The progress notification is removed whether the download finished, failed or was
		// released.
		notificationManager.cancel(NOTIFICATION_ID);
		if (done) {
			info.setSaveUri(apk.getAbsolutePath());
			updater.dealWithDownloadFinished(info);
		} else {
			apk.delete();
		}
	}

	@Override
	public void release() {
		released = true;
	}
}
