/*
 * Callback that adds the current session and the channel information as request parameters each
 * time a URL is set, and only then passes the URL to the base callback.
 */
package com.mm.aiduoduo.sys;

import com.external.androidquery.callback.AjaxCallback;
import com.mm.BeeFramework.model.BeeCallback;
import com.mm.aiduoduo.AiduoduoApp;
import com.mm.aiduoduo.protocol.SESSION;

public class AiduoduoCallback<T> extends BeeCallback<T> {

    public AiduoduoCallback() {
    }

    @Override
    public AjaxCallback<T> url(String url) {
        param("session", SESSION.getInstance());
        param("channel", AiduoduoApp.getChannelInfo());
        return super.url(url);
    }
}
