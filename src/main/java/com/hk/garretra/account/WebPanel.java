/*
 * Builds an in-app browser panel in code: a header bar, a WebView that fills the remaining height,
 * and a bottom toolbar with close, back, forward and refresh icons plus a hidden spinner. Views
 * are found later only by their numeric ids, so the ids assigned in the builders must match those
 * looked up in the constructor, updateNavButtons and onClick. The chrome client, the page client
 * and the URL handler each receive this panel. Closing reports to the parent handler with message
 * 1004.
 */
package com.hk.garretra.account;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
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
import com.hk.garretra.viewutils.LabelViewFactory;
import com.hk.garretra.viewutils.ViewUtils2;

public class WebPanel implements OnClickListener {
	private Activity activity;
	private Handler parentHandler;
	View rootView;
	WebView webView;
	/**
	 * Field initializers run before the constructor body, so both clients get this panel before
	 * the WebView exists; they are attached once it is built.
	 */
	WebChromeClient chromeClient = new ProgressChromeClient(this);

	WebViewClient webViewClient = new PageErrorClient(this);

	TextView titleView;
	/**
	 * Exposed through getHandler so other code can post to this panel's UrlLoadHandler.
	 */
	private Handler handler = new UrlLoadHandler(this);

	public WebPanel(Activity activity, Handler parentHandler) {
		this.activity = activity;
		this.parentHandler = parentHandler;
		// The layout must be built first, because every findViewById call below depends on it; a
		// missing id would return null and the following setOnClickListener call would throw.
		this.rootView = buildRootLayout(this.activity);
		this.titleView = ((TextView) this.rootView
				.findViewById(1209));
		this.webView = ((WebView) this.rootView
				.findViewById(1900));
		// One listener serves all four toolbar icons; onClick tells them apart by view id.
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

	private View buildRootLayout(Activity activity) {
		LinearLayout layout = new LinearLayout(activity);
		ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(params);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(-1842205);
		layout.setId(1002);
		layout.addView(HeaderBar.create(activity));
		layout.addView(buildWebView(activity));
		layout.addView(buildToolbar(activity));
		return layout;
	}

	/**
	 * Every icon gets weight 1 and a fixed 26 dip height, so the icons and the progress panel
	 * share the toolbar width that the labels leave.
	 */
	private View buildIconButton(Activity activity, int id,
			String fileName) {
		ImageView button = new ImageView(activity);
		ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils2.dipToPx(activity, 26.0F), 1.0F);
		button.setLayoutParams(params);
		button.setBackgroundDrawable(null);
		button.setImageBitmap(ViewUtils2.loadBitmap(activity, fileName));
		button.setId(id);
		return button;
	}

	private View buildToolbar(Activity activity) {
		LinearLayout toolbar = new LinearLayout(activity);
		ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewUtils2.dipToPx(activity,
						ViewUtils2.getButtonHeight(activity)));
		toolbar.setLayoutParams(params);
		toolbar.setGravity(Gravity.CENTER_VERTICAL);
		toolbar.setBackgroundColor(-15487272);
		// Back and forward start with their disabled images; updateNavButtons switches them once
		// the WebView history allows navigation.
		toolbar.addView(buildIconButton(activity,
				1603, "close.png"));
		toolbar.addView(LabelViewFactory.createIconWord(activity, "关闭", Color.WHITE));
		toolbar.addView(buildIconButton(activity,
				1901, "back_disable.png"));
		toolbar.addView(LabelViewFactory.createIconWord(activity, "后退", Color.WHITE));
		toolbar.addView(buildIconButton(activity,
				1902, "forward_disable.png"));
		toolbar.addView(LabelViewFactory.createIconWord(activity, "前进", Color.WHITE));
		toolbar.addView(buildIconButton(activity,
				1903, "refresh.png"));
		toolbar.addView(LabelViewFactory.createIconWord(activity, "刷新", Color.WHITE));
		toolbar.addView(buildProgressPanel(activity));
		return toolbar;
	}

	/**
	 * Weight 1 with MATCH_PARENT lets the WebView take the height left between the header and the
	 * toolbar.
	 */
	private View buildWebView(Activity activity) {
		WebView webView = new WebView(activity);
		ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0F);
		webView.setLayoutParams(params);
		webView.setId(1900);
		return webView;
	}

	/**
	 * The panel with id 1904 starts GONE and is shown only by a refresh click, which hides the
	 * refresh icon in its place.
	 */
	private View buildProgressPanel(Activity activity) {
		LinearLayout panel = new LinearLayout(activity);
		ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0F);
		panel.setLayoutParams(params);
		panel.setGravity(Gravity.CENTER);
		panel.setId(1904);
		panel.setVisibility(View.GONE);
		ProgressBar progressBar = new ProgressBar(activity);
		LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(
				ViewUtils2.dipToPx(activity, 26.0F),
				ViewUtils2.dipToPx(activity, 26.0F));
		progressBar.setLayoutParams(progressParams);
		panel.addView(progressBar);
		return panel;
	}

	public View getView() {
		return this.rootView;
	}

	/**
	 * Checks the WebView passed in, not this.webView, and sets each button image from that view's
	 * canGoBack and canGoForward.
	 */
	public void updateNavButtons(WebView view) {
		ImageView backButton = (ImageView) this.rootView
				.findViewById(1901);
		ImageView forwardButton = (ImageView) this.rootView
				.findViewById(1902);
		if (view.canGoBack()) {
			backButton.setImageBitmap(ViewUtils2.loadBitmap(this.activity,
					"back.png"));
		} else {
			backButton.setImageBitmap(ViewUtils2.loadBitmap(this.activity,
					"back_disable.png"));
		}
		if (view.canGoForward()) {
			forwardButton.setImageBitmap(ViewUtils2.loadBitmap(this.activity,
					"forward.png"));
		} else {
			forwardButton.setImageBitmap(ViewUtils2.loadBitmap(this.activity,
					"forward_disable.png"));
		}
	}

	public Handler getHandler() {
		return this.handler;
	}

	/**
	 * Back and forward are guarded by canGoBack and canGoForward, so clicks with no history do
	 * nothing.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case 1901:
			if (this.webView.canGoBack()) {
				this.webView.goBack();
			}
			break;
		case 1603:
			// The empty-string load runs before the parent is told with 1004 that the panel is
			// closing.
			this.webView.loadUrl("");
			this.parentHandler.sendEmptyMessage(1004);
			break;
		case 1902:
			if (this.webView.canGoForward()) {
				this.webView.goForward();
			}
			break;
		case 1903:
			// The refresh icon is swapped for the spinner before reload starts.
			this.rootView.findViewById(1903).setVisibility(View.GONE);
			this.rootView.findViewById(1904).setVisibility(View.VISIBLE);
			this.webView.reload();
		}
	}
}
