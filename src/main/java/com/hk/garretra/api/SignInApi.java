/*
 * Sends a daily sign-in ("qiandao") for the current user. buildRequest signs a message carrying
 * the user number and app identifiers, post sends it, and parseResponse copies result, desc and
 * errcode onto the SignInResult held by the instance. Until a reply sets them, these stay
 * "failed", a connection-failure message and -1.
 */
package com.hk.garretra.api;

import android.content.Context;

import com.hk.garretra.device.DeviceInfo;
import com.hk.garretra.resolve.HashUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInApi extends ApiBase {
	
	/**
	 * Reused across calls; a later reply lacking a key leaves the earlier value in place.
	 */
	private SignInResult response = new SignInResult(this);

	public SignInApi() {
	}
	
	private JSONObject buildRequest(Context context) {
		JSONObject data = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject message = new JSONObject();
		try {
			data.put("method", "qiandao");
			data.put("unumber", DeviceInfo.getUserNumber(context));
			data.put("soft", DeviceInfo.getSoftName());
			data.put("version", DeviceInfo.getVersionName());
			data.put("vercode", DeviceInfo.getVersionCode());
			data.put("channelid", DeviceInfo.getChannelId(context));
			data.put("agentid", DeviceInfo.getAgentId(context));
			data.put("platform", DeviceInfo.getPlatform(context));
			// Computed over the finished data object, so no data field may be added after this
			// line.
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
	
	public SignInResult signIn(Context context) {
		JSONObject request = buildRequest(context);
		JSONObject response = post(request);
		this.parseResponse(response);
		return this.response;
	}
	
	protected void parseResponse(JSONObject jsonObject) {
		// 解析签到返回信息
		try {
			// A null reply from post throws here, and the empty catch keeps the failure defaults.
			if (jsonObject.has("result")) {
				this.response.result = jsonObject.getString("result");
			}
			if (jsonObject.has("desc")) {
				this.response.desc = jsonObject.getString("desc");
			}
			if (jsonObject.has("errcode")) {
				this.response.errcode = jsonObject.getInt("errcode");
			}
		} catch (Exception ex) {			
		}
	}
}
