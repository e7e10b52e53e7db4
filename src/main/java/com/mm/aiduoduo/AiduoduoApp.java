/*
 * Sets up process-wide statics when the app starts: the application context, the saved user id in
 * the session, and a shared image loader with caching display options. The static helpers read
 * appContext, so they work only after onCreate has run.
 */
package com.mm.aiduoduo;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.mm.aiduoduo.protocol.CONFIG;
import com.mm.aiduoduo.protocol.SESSION;
import com.mm.aiduoduo.protocol.USER;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class AiduoduoApp extends Application {
	public static final boolean IS_DEBUG = false;

	public static Context appContext;
	public static USER user;
	public static CONFIG config;
	public static ImageLoader imageLoader;
	public static DisplayImageOptions options;
	public static boolean isNoticed3G = false;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		AiduoduoAppConst.initCacheDirs(this);
		// 上次登录的用户
		SESSION.getInstance().uid = getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("uid", null);

		imageLoader = ImageLoader.getInstance();
		// Initialized once with the default configuration, before any activity starts and displays
		// images.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// Images shown with these options are cached both in memory and on disk.
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
	}

	/**
	 * 渠道号，取自清单的 meta-data CHANNEL
	 */
	public static String getChannelInfo() {
		try {
			return appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			// Returns null if the package can't be found.
			return null;
		}
	}

	public static int getScreenWidth() {
		// Reads the metrics on each call rather than caching them.
		return appContext.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return appContext.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 推送别名绑定到用户id。推送服务在这里拿不到，只记下日志。
	 */
	public static void bindPush(String uid) {
		Log.d("AiduoduoApp", "bindPush " + uid);
	}
}
