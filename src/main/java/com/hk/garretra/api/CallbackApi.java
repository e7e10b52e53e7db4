/*
 * Builds and posts a signed callback request for the bound user and a called number, and parses
 * the reply into a StatusResponse.
 */
package com.hk.garretra.api;

import android.content.Context;

import com.hk.garretra.device.DeviceInfo;
import com.hk.garretra.resolve.HashUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回拨呼叫：服务器先呼叫绑定的手机，接通后再接通被叫号码
 */
public class CallbackApi extends ApiBase {
	
	private StatusResponse response = new StatusResponse();
	
	/**
	 * The sign covers the text of data alone, taken before data is nested under body; a
	 * JSONException yields null instead of a message.
	 */
	private JSONObject buildRequest(Context context, String called) {
		JSONObject data = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject message = new JSONObject();
		try {
			data.put("method", "callback");
			data.put("unumber", DeviceInfo.getUserNumber(context));
			data.put("called", called);
			data.put("soft", DeviceInfo.getSoftName());
			String sign = HashUtil.shortDigest(data.toString(), DeviceInfo.getSignKey());
			body.put("type", "cb-service");
			body.put("sign", sign);
			body.put("data", data);
			message.put("header", ApiBase.buildHeader());
			message.put("body", body);
		} catch (JSONException ex) {
			message = null;
		}
		return message;
	}
	
	/**
	 * Each call parses into the same response object, so a later reply lacking result or desc
	 * keeps the earlier value.
	 */
	public StatusResponse call(Context context, String called) {
		this.response.parse(post(buildRequest(context, called)));
		return this.response;
	}
}
