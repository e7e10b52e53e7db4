/*
 * Sends requests through AQuery after rewriting each callback's URL in ajax.
 */
package com.mm.BeeFramework.model;

import android.content.Context;

import com.external.androidquery.AQuery;
import com.external.androidquery.callback.AjaxCallback;
import com.mm.aiduoduo.AiduoduoAppConst;

/**
 * 请求的url是相对路径，发送前加上服务器地址
 */
public class BeeQuery extends AQuery {

	public BeeQuery(Context context) {
		super(context);
	}

	@Override
	public <K> AQuery ajax(AjaxCallback<K> callback) {
		// The base is read at send time, so "/user/signin" goes to the current SERVER_URL plus
		// "/user/signin".
		callback.url(AiduoduoAppConst.SERVER_URL + callback.getUrl());
		return super.ajax(callback);
	}
}
