/*
 * Loads the page from the "url" extra in a WebView with JavaScript on, under the "title" extra.
 * Link handling goes to a ClickableWebViewClient built with this activity.
 */
package com.mm.aiduoduo.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.mm.aiduoduo.R;
import com.mm.aiduoduo.view.ClickableWebViewClient;

/**
 * 网页（"title"，"url"）：页面里的商品、专题、分类、品牌、论坛链接打开应用内的页面
 */
public class NoBannerWebActivity extends BaseTopViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.no_banner_web);
		initTopView();
		top_view_text.setText(getIntent().getStringExtra("title"));
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new ClickableWebViewClient(this));
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
