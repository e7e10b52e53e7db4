/*
 * Fetches the current user's account balances from the service. buildRequest assembles a signed
 * "get-accinfo" message, ApiBase.post sends it and returns the reply's body.data object, and
 * parseResponse copies whichever fields are present onto one AccountInfo held by the instance.
 * fetchAccountInfo runs these three steps in order and returns that same object on every call.
 */
package com.hk.garretra.api;

import android.content.Context;

import com.hk.garretra.device.DeviceInfo;
import com.hk.garretra.resolve.HashUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfoApi extends ApiBase {
	
	/**
	 * Created once per instance and never replaced, so a field missing from a later reply keeps
	 * the value from an earlier call on the same instance.
	 */
	private AccountInfo response = new AccountInfo(this);
	
	public AccountInfoApi() {
	}
	
	private JSONObject buildRequest(Context context) {
		JSONObject data = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject message = new JSONObject();
		try {
			data.put("method", "get-accinfo");
			data.put("unumber", DeviceInfo.getUserNumber(context));
			data.put("soft", DeviceInfo.getSoftName());
			data.put("vercode", DeviceInfo.getVersionCode());
			// expandid is sent only when the suffix is non-empty; it joins channel id and suffix
			// with a hyphen, e.g. channel "12" and suffix "ab" give "12-ab".
			if (DeviceInfo.getExpandSuffix(context).length() > 0) {
				data.put("expandid", DeviceInfo.getChannelId(context) + "-" + DeviceInfo.getExpandSuffix(context));
			}
			// The sign is computed over the serialized data object at this point, so every data
			// field must be put before this line; a field added afterwards would not be covered by
			// it.
			String sign = HashUtil.shortDigest(data.toString(), DeviceInfo.getSignKey());
			body.put("type", "cb-service");
			body.put("sign", sign);
			body.put("data", data);
			message.put("header", ApiBase.buildHeader());
			message.put("body", body);
		} catch (JSONException ex) {
			ex.printStackTrace();
			// On a JSON error the caller gets null rather than a partly built message.
			message = null;
		}
		return message;
	}
	
	public AccountInfo fetchAccountInfo(Context context) {
		JSONObject request = buildRequest(context);
		JSONObject response = post(request);
		this.parseResponse(response);
		return this.response;
	}
	
	protected void parseResponse(JSONObject jsonObject) {
		// 解析账户信息返回信息
		try {
			// Each key is copied only when present. A null reply from post makes has() throw, and
			// the empty catch leaves the response as it was.
			if (jsonObject.has("result")) {
				this.response.result = jsonObject.getString("result");
			}
			if (jsonObject.has("desc")) {
				this.response.desc = jsonObject.getString("desc");
			}
			if (jsonObject.has("umoney")) {
				this.response.uMoney = jsonObject.getInt("umoney");
			}
			if (jsonObject.has("cbmoney")) {
				this.response.cbMoney = jsonObject.getInt("cbmoney");
			}
			if (jsonObject.has("acctval")) {
				this.response.acctVal = jsonObject.getString("acctval");
			}
			if (jsonObject.has("givenmoney")) {
				this.response.givenMoney = jsonObject.getInt("givenmoney");
			}
			if (jsonObject.has("givenaccval")) {
				this.response.givenAccVal = jsonObject.getString("givenaccval");
			}
			if (jsonObject.has("ucardmoney")) {
				this.response.uCardMoney = jsonObject.getInt("ucardmoney");
			}
			if (jsonObject.has("ucardaccval")) {
				this.response.uCardAccVal = jsonObject.getString("ucardaccval");
			}
		} catch (Exception ex) {			
		}
	}
}
