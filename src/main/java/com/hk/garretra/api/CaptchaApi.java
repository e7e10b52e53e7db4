/*
 * Builds and posts a signed request asking for a code for a phone number, and parses the reply
 * into a StatusResponse.
 */
package com.hk.garretra.api;

import android.content.Context;

import com.hk.garretra.device.DeviceInfo;
import com.hk.garretra.resolve.HashUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求服务器向手机下发短信验证码
 */
public class CaptchaApi extends ApiBase {
	
	private StatusResponse response = new StatusResponse();
	
	/**
	 * Same shape as the callback request but typed acc-service; the sign is taken over data's text
	 * before nesting, and a JSONException returns null.
	 */
	private JSONObject buildRequest(Context context, String tel) {
		JSONObject data = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject message = new JSONObject();
		try {
			data.put("method", "get-captcha");
			data.put("tel", tel);
			data.put("soft", DeviceInfo.getSoftName());
			String sign = HashUtil.shortDigest(data.toString(), DeviceInfo.getSignKey());
			body.put("type", "acc-service");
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
	 * One response object is reused across calls, so fields absent from a reply keep earlier
	 * values.
	 */
	public StatusResponse request(Context context, String tel) {
		this.response.parse(post(buildRequest(context, tel)));
		return this.response;
	}
}
