/*
 * Checks two routes into a web page: a "redirect" tap through ViewUtils opens NoBannerWebActivity,
 * and an OnAppDownloadClickListener click opens WebViewActivity. For each one, the started intent
 * is replayed into a freshly built activity. The test then reads the title and the URL that its
 * WebView last loaded. The first page's WebViewClient is also asked about a goods link.
 */
package com.mm.aiduoduo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.mm.BeeFramework.activity.WebViewActivity;
import com.mm.aiduoduo.R;
import com.mm.aiduoduo.Screen;
import com.mm.aiduoduo.listener.OnAppDownloadClickListener;
import com.mm.aiduoduo.util.ViewUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

	@Test
	public void aRedirectAndAnAppLinkEachLoadTheirUrlUnderTheirTitle() {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		ViewUtils.performClick(caller, "redirect", "0", "购物指南", "http://www.mallsite.example/mobile/article.php?id=1");
		NoBannerWebActivity page = Robolectric.buildActivity(NoBannerWebActivity.class, Screen.nextStarted(caller)).setup().get();
		assertEquals("购物指南", ((TextView) page.findViewById(R.id.top_view_text)).getText().toString());
		assertEquals("http://www.mallsite.example/mobile/article.php?id=1", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
		WebView webView = (WebView) page.findViewById(R.id.webView);
		// The goods.php link is taken over rather than loaded: the client returns true and starts
		// the product screen with the query's id, 5, as good_id.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://www.mallsite.example/mobile/goods.php?id=5"));
		assertEquals("5", Screen.nextStarted(page).getStringExtra("good_id"));

		new OnAppDownloadClickListener(caller, "http://www.mallsite.example/mobile/article.php?id=2", "配送说明").onClick(null);
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, Screen.nextStarted(caller)).setup().get();
		assertEquals("配送说明", web.getTitle().toString());
		assertEquals("http://www.mallsite.example/mobile/article.php?id=2", shadowOf((WebView) web.findViewById(R.id.webview_webView)).getLastLoadedUrl());
	}
}
