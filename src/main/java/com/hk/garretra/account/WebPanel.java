package com.hk.garretra.account;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hk.garretra.viewutils.HeaderBar;
import com.hk.garretra.viewutils.ViewUtils2;

public class WebPanel implements OnClickListener {
	private Activity activity;
	private Handler parentHandler;
	View rootView;
	WebView webView;
	WebChromeClient chromeClient = new ProgressChromeClient(this);

	WebViewClient webViewClient = new PageErrorClient(this);

	TextView titleView;
	private Handler handler = new UrlLoadHandler(this);

	public WebPanel(Activity paramActivity, Handler paramHandler) {
		this.activity = paramActivity;
		this.parentHandler = paramHandler;
		this.rootView = buildRootLayout(this.activity);
		this.titleView = ((TextView) this.rootView
				.findViewById(1209));
		this.webView = ((WebView) this.rootView
				.findViewById(1900));
		this.rootView.findViewById(1603)
				.setOnClickListener(this);
		this.rootView.findViewById(1901)
				.setOnClickListener(this);
		this.rootView.findViewById(1902)
				.setOnClickListener(this);
		this.rootView.findViewById(1903)
				.setOnClickListener(this);
		this.webView.setWebViewClient(this.webViewClient);
		this.webView.setWebChromeClient(this.chromeClient);
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setBuiltInZoomControls(true);
		this.webView.setHorizontalScrollBarEnabled(true);
	}

	private View buildRootLayout(Activity paramActivity) {
		LinearLayout localLinearLayout = new LinearLayout(paramActivity);
		ViewGroup.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
				-1, -1);
		localLinearLayout.setLayoutParams(localLayoutParams);
		localLinearLayout.setOrientation(1);
		int i = -1842205;
		localLinearLayout.setBackgroundColor(i);
		localLinearLayout.setId(1002);
		View localView1 = HeaderBar.create(paramActivity);
		localLinearLayout.addView(localView1);
		View localView2 = buildWebView(paramActivity);
		localLinearLayout.addView(localView2);
		View localView3 = buildToolbar(paramActivity);
		localLinearLayout.addView(localView3);
		return localLinearLayout;
	}

	private View buildIconButton(Activity paramActivity, int paramInt,
			String paramString) {
		ImageView localImageView = new ImageView(paramActivity);
		ViewGroup.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
				-1, ViewUtils2.dipToPx(paramActivity, 26.0F), 1.0F);
		localImageView.setLayoutParams(localLayoutParams);
		localImageView.setBackgroundDrawable(null);
		Bitmap localBitmap = ViewUtils2.loadBitmap(paramActivity, paramString);
		localImageView.setImageBitmap(localBitmap);
		localImageView.setId(paramInt);
		return localImageView;
	}

	private View buildToolbar(Activity paramActivity) {
		LinearLayout localLinearLayout = new LinearLayout(paramActivity);
		ViewGroup.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
				-1,
				ViewUtils2.dipToPx(paramActivity,
						ViewUtils2.getButtonHeight(paramActivity)));
		localLinearLayout.setLayoutParams(localLayoutParams);
		localLinearLayout.setGravity(16);
		int i = -15487272;
		localLinearLayout.setBackgroundColor(i);
		View localView1 = buildIconButton(paramActivity,
				1603, "close.png");
		localLinearLayout.addView(localView1);
		View localView2 = buildIconButton(paramActivity,
				1901, "back_disable.png");
		localLinearLayout.addView(localView2);
		View localView3 = buildIconButton(paramActivity,
				1902, "forward_disable.png");
		localLinearLayout.addView(localView3);
		View localView4 = buildIconButton(paramActivity,
				1903, "refresh.png");
		localLinearLayout.addView(localView4);
		View localView5 = buildProgressPanel(paramActivity);
		localLinearLayout.addView(localView5);
		return localLinearLayout;
	}

	private View buildWebView(Activity paramActivity) {
		WebView localWebView = new WebView(paramActivity);
		ViewGroup.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
				-1, -1, 1.0F);
		localWebView.setLayoutParams(localLayoutParams);
		int i = 1900;
		localWebView.setId(i);
		return localWebView;
	}

	private View buildProgressPanel(Activity paramActivity) {
		LinearLayout localLinearLayout1 = new LinearLayout(paramActivity);
		ViewGroup.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
				-1, -1, 1.0F);
		localLinearLayout1.setLayoutParams(localLayoutParams);
		localLinearLayout1.setGravity(17);
		int i = 1904;
		localLinearLayout1.setId(i);
		localLinearLayout1.setVisibility(8);
		ProgressBar localProgressBar = new ProgressBar(paramActivity);
		LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(
				ViewUtils2.dipToPx(paramActivity, 26.0F),
				ViewUtils2.dipToPx(paramActivity, 26.0F));
		localProgressBar.setLayoutParams(localLayoutParams1);
		localLinearLayout1.addView(localProgressBar);
		return localLinearLayout1;
	}

	public View getView() {
		return this.rootView;
	}

	public void updateNavButtons(WebView paramWebView) {
		ImageView localImageView1 = (ImageView) this.rootView
				.findViewById(1901);
		ImageView localImageView2 = (ImageView) this.rootView
				.findViewById(1902);
		if (paramWebView.canGoBack()) {
			Bitmap localBitmap1 = ViewUtils2.loadBitmap(this.activity,
					"back.png");
			localImageView1.setImageBitmap(localBitmap1);
		} else {
			Bitmap localBitmap2 = ViewUtils2.loadBitmap(this.activity,
					"back_disable.png");
			localImageView1.setImageBitmap(localBitmap2);
		}
		if (paramWebView.canGoForward()) {
			Bitmap localBitmap3 = ViewUtils2.loadBitmap(this.activity,
					"forward.png");
			localImageView2.setImageBitmap(localBitmap3);
		} else {
			Bitmap localBitmap4 = ViewUtils2.loadBitmap(this.activity,
					"forward_disable.png");
			localImageView2.setImageBitmap(localBitmap4);
		}
	}

	public Handler getHandler() {
		return this.handler;
	}

	public void onClick(View paramView) {
		switch (paramView.getId()) {
		case 1901:
			if (this.webView.canGoBack()) {
				this.webView.goBack();
			}
			break;
		case 1603:
			this.webView.loadUrl("");
			this.parentHandler.sendEmptyMessage(1004);
			break;
		case 1902:
			if (this.webView.canGoForward()) {
				this.webView.goForward();
			}
			break;
		case 1903:
			int i = 1903;
			this.rootView.findViewById(i).setVisibility(8);
			int j = 1904;
			this.rootView.findViewById(j).setVisibility(0);
			this.webView.reload();
		}
	}
}
