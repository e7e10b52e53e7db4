/*
 * Stands in for ShareSDK's ShareContentCustomizeCallback (cn.sharesdk.onekeyshare): lets the app change
 * the ShareParams for the platform picked before they are shared.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
