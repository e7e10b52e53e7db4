/*
 * Reflects load progress in the host WebPanel: each update refreshes its navigation buttons and
 * shows a percentage; at 100 the page title replaces it, view 1903 is shown and view 1904 is
 * hidden.
 */
package com.hk.garretra.account;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient {
    final WebPanel host;

    ProgressChromeClient(WebPanel parent) {
        this.host = parent;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        this.host.updateNavButtons(view);
        host.titleView.setText("正在加载... " + newProgress + "%");
        if (newProgress == 100) {
            host.titleView.setText(view.getTitle());
            host.rootView.findViewById(1903).setVisibility(View.VISIBLE);
            host.rootView.findViewById(1904).setVisibility(View.GONE);
        }

        super.onProgressChanged(view, newProgress);
    }
}
