/*
 * On message 1107, loads the URL carried in obj into the host's WebView and stores it as the title
 * view's tag; other message codes are ignored.
 */
package com.hk.garretra.account;

import android.os.Handler;
import android.os.Message;

class UrlLoadHandler extends Handler {
    final WebPanel host;

    UrlLoadHandler(WebPanel parent) {
        this.host = parent;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1107:
                String url = (String) msg.obj;
                host.webView.loadUrl(url);
                host.titleView.setTag(url);
                break;
            default:
                break;
        }
    }
}
