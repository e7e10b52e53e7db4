/*
 * Routes links clicked inside a WebView: listed and ordinary URLs load in the same view, while
 * URLs naming certain PHP pages go to ViewUtils.translateURL with the hosting activity.
 */
package com.mm.aiduoduo.view;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mm.aiduoduo.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ClickableWebViewClient extends WebViewClient {

	private Activity mContext;
	private List<String> ignoreUrls = new ArrayList<String>();

	public ClickableWebViewClient(Activity mContext) {
		super();
		this.mContext = mContext;
	}

	public List<String> getIgnoreUrls() {
		return ignoreUrls;
	}

	public void setIgnoreUrls(List<String> ignoreUrls) {
		this.ignoreUrls = ignoreUrls;
	}

	@Override
	public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
		// Checked first, so an exact listed URL loads in place even if it contains one of the page
		// paths below.
		if (ignoreUrls.contains(url)) {
			view.loadUrl(url);
			return true;
		}
		if (url.contains("/goods.php") || url.contains("/topic.php") || url.contains("/category.php") ||
		 url.contains("/brand.php") || url.contains("/forum.php") || url.contains("/post.php")) {
			return ViewUtils.translateURL(mContext, url, false);
		}

		view.loadUrl(url);
		return true;
	}

}
