/*
 * Single-screen web page viewer whose title and address come from the launching Intent.
 */
package com.mm.BeeFramework.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mm.aiduoduo.R;

/**
 * Shows the page of the extra "weburl" under the title "webtitle".
 */
public class WebViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		setTitle(getIntent().getStringExtra("webtitle"));
		WebView webView = (WebView) findViewById(R.id.webview_webView);
		// JavaScript is enabled, and a plain WebViewClient keeps link navigation inside this
		// WebView instead of handing it to a browser.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("weburl"));
	}
}
