/*
 * Stands in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare), a share service that cannot be had
 * here: show() lets the user pick a platform (新浪微博 or QQ), builds the ShareParams from what was set,
 * runs the customise callback and reports to the listener: onComplete with the params as shared, or
 * onCancel (platform null) when the picker is dismissed. Nothing leaves the device. Own code.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

public class OnekeyShare {
	private final HashMap<String, Object> params = new HashMap<String, Object>();
	private ShareContentCustomizeCallback customizeCallback;
	private PlatformActionListener callback;

	/** The stand-in never signs in through a platform's own app, so there is nothing to turn off. */
	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setImageUrl(String imageUrl) {
		params.put("imageUrl", imageUrl);
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		customizeCallback = callback;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		final String[] names = { SinaWeibo.NAME, QQ.NAME };
		new AlertDialog.Builder(context).setTitle("分享到")
				.setItems(new String[] { "新浪微博", "QQ" }, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						share(new Platform(names[which]));
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						if (callback != null) {
							callback.onCancel(null, Platform.ACTION_SHARE);
						}
					}
				}).show();
	}

	private void share(Platform platform) {
		Platform.ShareParams shareParams = new Platform.ShareParams(new HashMap<String, Object>(params));
		if (customizeCallback != null) {
			customizeCallback.onShare(platform, shareParams);
		}
		if (callback != null) {
			callback.onComplete(platform, Platform.ACTION_SHARE, shareParams.toMap());
		}
	}
}
