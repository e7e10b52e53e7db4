/*
 * Keeps every clicked link inside the same WebView, and when a load fails, replaces the page body
 * with a "page not found" message through a javascript: URL.
 */
package com.hk.garretra.account;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class PageErrorClient extends WebViewClient {
    final WebPanel host;

    PageErrorClient(WebPanel parent) {
        this.host = parent;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        view.loadUrl("javascript:document.body.innerHTML=\"" + "找不到网页！" + "\"");
    }
}
