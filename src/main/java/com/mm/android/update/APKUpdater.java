/*
 * Singleton that checks a server for a newer build and offers to download or install it. check
 * runs UpdateRequestTask on a one-thread executor and posts its text to workHandler on the
 * "apkupdate" thread. That thread runs parse, then compare, which weighs the server version
 * against the installed package and any downloaded APK recorded in SharedPreferences. compare
 * shows a download or install dialog on the Activity given to init. The dialog buttons post
 * WORK_DOWNLOAD or UI_INSTALL, and install records the version and file path before launching the
 * package installer. release or close stops the threads and drops the singleton.
 */
package com.mm.android.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.mm.android.update.download.BaseDownloader;
import com.mm.android.update.download.Downloader;
import com.mm.android.update.parser.InfoParser;
import com.mm.android.update.parser.MMInfoParser;
import com.mm.android.update.request.Request;
import com.mm.android.update.request.UpdateRequestTask;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class APKUpdater {

	private final String TAG = "APKUpdater";
	
	/**
	 * Message codes for workHandler. They may reuse UI_INSTALL's value because each handler
	 * dispatches only its own codes.
	 */
	public static final int WORK_PARSERINFO = 0x01;
	public static final int WORK_COMPARE = 0x02;
	public static final int WORK_DOWNLOAD = 0x03;
	
	public static final int UI_INSTALL = 0x01; 
	
	private Handler workHandler;
	private Handler uiHandler;
	private ExecutorService exec;
	/**
	 * Starts out holding null, so until init is called get() returns null and both dialogs are
	 * skipped.
	 */
	private SoftReference<Activity> sActivity = new SoftReference<Activity>(null);
	private HandlerThread handlerThread;
	private Downloader downloader;
	private Request request;
	private InfoParser infoParser;
	private Context mContext;
	
	private boolean isDownloading;
	
	private static APKUpdater instance = null;
	/**
	 * SharedPreferences file and keys for the version code and file path saved by install, read
	 * back by getInfoFromSP.
	 */
	private static final String INFO_SP = "update_info_sp";
	private static final String KEY_VERCODE = "vercode";
	private static final String KEY_SAVEURI = "saveuri";
	/**
	 * Set by each check call; when true, compare shows no "already latest" toast.
	 */
	private boolean justcheck = false;
	
	private APKUpdater(Context context) {
		innerInit(context);
	}
	
	/**
	 * Lazy singleton: only the context from the first call is kept, and later arguments are
	 * ignored until release or close clears the instance.
	 */
	public static synchronized APKUpdater instance(Context context) {
		if(instance == null) {
			instance = new APKUpdater(context);
		}
		return instance;
	}
	
	private void innerInit(Context context) {
		mContext = context;
		// A single thread, so update requests run one after another.
		exec = Executors.newFixedThreadPool(1);
		handlerThread = new HandlerThread("apkupdate");
		handlerThread.start();
		// Runs parse, compare and download one at a time on the background thread, in the order
		// they were posted.
		workHandler = new Handler(handlerThread.getLooper(), new WorkCallBack());
		// With no looper argument, this handler runs on the looper of the thread that built the
		// singleton.
		uiHandler = new Handler(new UICallBack());
		downloader = new BaseDownloader(mContext, this);
		infoParser = new MMInfoParser();
	}
	
	public APKUpdater init(Activity activity) {
		sActivity = new SoftReference<Activity>(activity);
		return this;
	}
	
	public static synchronized void release() {
		if(instance != null) {
			instance.destory();
			instance = null;
		}
	}
	
	private void destory() {
		if(downloader != null) {
			downloader.release();
		}
		// The executor and thread are shut down and every handler is nulled, so this object cannot
		// be used again; instance() must build a new one.
		exec.shutdown();
		exec = null;
		handlerThread.quit();
		handlerThread = null;
		workHandler = null;
		uiHandler = null;
	}
	
	public APKUpdater configDownloader(Downloader currentDownloader) {
		downloader = currentDownloader;
		return this;
	}
	
	public APKUpdater configInfoParser(InfoParser currentParser) {
		infoParser = currentParser;
		return this;
	}
	
	public APKUpdater configRequest(Request currentRequest) {
		request = currentRequest;
		return this;
	}

	/**
	 * Does nothing while a download is in progress, and posts nothing when the request returns
	 * null.
	 */
	public void check(boolean justcheck) {
		this.justcheck = justcheck;
		if(!isDownloading()) {
			new UpdateRequestTask(request) {
				@Override
				protected void onPostExecute(String result) {
					if(result != null) {
						Message.obtain(workHandler, WORK_PARSERINFO, result).sendToTarget();
					}
				}
			}.executeOnExecutor(exec);
		}
	}
	
	private void parse(String resContent) {
		UpdateInfo updateInfo = null;
		if(resContent != null) {
			updateInfo = infoParser.parse(resContent);
		} 
		// WORK_COMPARE is posted even for a null result, so compare reports that the installed
		// build is current.
		Message.obtain(workHandler, WORK_COMPARE, updateInfo).sendToTarget();
	}
	
	/**
	 * Example: installed 5, server 7. A cached APK with code 7 gives the install dialog. No cache,
	 * or a cached 6, gives the download dialog. A cached 8 gives compareVer -1, so no dialog is
	 * shown.
	 */
	public void compare(UpdateInfo serverInfo) {
		UpdateInfo currInfo = getCurrentVerInfo();
		if (serverInfo != null) {
			int res = compareVer(serverInfo,currInfo);
			
			if(res > 0) {// server ver > current ver
				// check existing apk with the same version code
				UpdateInfo cacheInfo = getInfoFromSP();
				int compareVer = compareVer(serverInfo, cacheInfo);
				Log.d(TAG, "compareVer:" + compareVer + " compare:cache--"+cacheInfo + " server--"+serverInfo);
				if(cacheInfo != null && compareVer == 0) {
					showInstallUpdateDialog(cacheInfo);
				} else if(cacheInfo == null || compareVer > 0){
					showDownloadUpdateDialog(serverInfo);
				} 		
			} else {
				Log.d(TAG,"当前版本"+currInfo.getVersionName()+"已是最新版本.");
				if(!justcheck) {
					Toast t = Toast.makeText(mContext, "当前版本 "+currInfo.getVersionName() +" 已是最新版本.", Toast.LENGTH_LONG);
					t.setGravity(Gravity.CENTER, 0, 0);
					t.show();
				}
			}
		} else {
			Log.d(TAG,"当前版本"+currInfo.getVersionName()+"已是最新版本.");
			if(!justcheck) {
				Toast t = Toast.makeText(mContext, "当前版本 "+currInfo.getVersionName() +" 已是最新版本.", Toast.LENGTH_LONG);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
			}
		}
		
	}
	
	/**
	 * Returns 1, 0 or -1 from the version-code comparison. A null b counts as older, so a is
	 * treated as newer.
	 */
	public int compareVer(UpdateInfo a, UpdateInfo b) {
		if(b != null) {
			int order = a.getVersionCode().compareTo(b.getVersionCode());
			return order > 0 ? 1:(order == 0 ? 0 : -1);
		} else {
			return 1;
		}
	}
	
	/**
	 * Builds the message from the version name and description when they are present. The update
	 * button sends WORK_DOWNLOAD, so the download runs on the work thread, not in the click
	 * handler.
	 */
	public void showDownloadUpdateDialog(final UpdateInfo info) {
		Activity context = sActivity.get();
		if (context != null) {
			String warnning = "发现新的爱多多, 是否需要更新? \n";
			if(!TextUtils.isEmpty(info.getVersionName())) {
				warnning = " 发现爱多多"+info.getVersionName()+"版, 是否需要更新? \n";
			}
			if(!TextUtils.isEmpty(info.getUpdateDesc())) {
				warnning += info.getUpdateDesc() + "\n";
			}
			AlertDialog d = new AlertDialog.Builder(context).setTitle("爱多多").setMessage(warnning)
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton("更新", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Message.obtain(workHandler, WORK_DOWNLOAD, info).sendToTarget();
						}
					}).create();
			d.show();
		}
	}
	
	public void showInstallUpdateDialog(final UpdateInfo info) {
		Log.i("APKUpater", "showInstallUpdateDialog");
		Activity context = sActivity.get();
		if (context != null) {
			new AlertDialog.Builder(context)
					.setTitle("应用更新")
					.setMessage(
							"检测到有已下载的更新包\n"
									+ UpdateUtil.notNullString(info.getUpdateDesc()))
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
					.setPositiveButton("安装",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Install goes through uiHandler, the same route a finished
									// download takes.
									Message.obtain(uiHandler, UI_INSTALL, info)
											.sendToTarget();
								}
							}).create().show();
		}
	}
	
	/**
	 * The flag is true only while downloader.download is running, and check skips its request
	 * during that time.
	 */
	public void download(UpdateInfo info) {
		isDownloading = true;
		if(DeviceTools.isExternalStorageWritable()) {
			downloader.download(info);
		} else {
			downloader.download(info);
		}
		isDownloading = false;
	}
	
	public void install(UpdateInfo info) {
		// Saved before launching the installer, so even if the user cancels, a later compare finds
		// this APK and offers to install it.
		saveUpdateInfo(info);
		try {
			Uri uri = Uri.fromFile(new File(info.getSaveUri()));
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK is required because mContext may not be an Activity. Any failure is only
			// logged.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(
					uri,
					"application/vnd.android.package-archive");
			mContext.startActivity(intent);
		} catch (Exception e) {
			Log.e("APKUpdater", "安装失败", e);
		}
	}
	
	public boolean isDownloading() {
		return isDownloading;
	}
	
	public void dealWithDownloadFinished(UpdateInfo info) {
		Log.d(TAG,"下载成功.\n"+info.toString());
		Message.obtain(uiHandler, UI_INSTALL, info).sendToTarget();
	}
	
	/**
	 * Returns null if the package lookup throws.
	 */
	public UpdateInfo getCurrentVerInfo() {
		UpdateInfo currInfo = new UpdateInfo();
		try {
			PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
			currInfo.setVersionCode(pInfo.versionCode);
			currInfo.setVersionName(pInfo.versionName);
		} catch (Exception e) {
			e.printStackTrace();
			currInfo = null;
		}
		return currInfo;
	}
	
	/**
	 * A cached entry counts only when its code is above 0, a path is stored and the file still
	 * exists. Otherwise this returns null and compare offers a download.
	 */
	private UpdateInfo getInfoFromSP() {
		UpdateInfo info = null;
		SharedPreferences sharepre = null;
		try {
			sharepre = mContext.getSharedPreferences(INFO_SP, Context.MODE_PRIVATE);
			int vercode = sharepre.getInt(KEY_VERCODE, -1);
			String saveuri = sharepre.getString(KEY_SAVEURI, null);
			File file = saveuri == null ? null : new File(saveuri);
			if(vercode > 0 && saveuri != null && file.exists()) {
				info = new UpdateInfo();
				info.setSaveUri(saveuri);
				info.setVersionCode(vercode);
				Log.d(TAG, "cache info:" + info.toString());
			} 
		} catch(Exception e) {
			info = null;
			e.printStackTrace();
			if(sharepre != null) {
				// On a read error the stored path is cleared, so the next read finds no cache.
				sharepre.edit().putString(KEY_SAVEURI, null).putInt(KEY_VERCODE, 1).commit();
			}
		}
		return info;
	}
	
	private void saveUpdateInfo(UpdateInfo info) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(INFO_SP, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(KEY_VERCODE, info.getVersionCode());
		editor.putString(KEY_SAVEURI, info.getSaveUri());
		// commit writes synchronously, so the record exists before the installer activity starts.
		editor.commit();
	}
	
	class WorkCallBack implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {
			// Unknown codes are ignored, but true is still returned, which marks the message as
			// handled.
			switch(msg.what) {
			case WORK_PARSERINFO: 
				parse((String)msg.obj); 
				break;
			case WORK_COMPARE:
				compare((UpdateInfo)msg.obj);
				break;
			case WORK_DOWNLOAD:
				download((UpdateInfo)msg.obj);
				break;
			}
			return true;
		}
	}
	
	class UICallBack implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what) {
			case UI_INSTALL: 
				install((UpdateInfo)msg.obj);
				break;
			}
			return true;
		}
	}

	public static void close() {
		if(instance != null) {
			// Unlike release, this also clears the activity reference before tearing down.
			instance.sActivity = new SoftReference<Activity>(null);
			instance.destory();
			instance = null;
		}
	}

	public Activity getActivity() {
		return sActivity.get();
	}
	
}
