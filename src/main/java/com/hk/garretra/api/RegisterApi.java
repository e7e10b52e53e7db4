/*
 * Registers an account by phone number and captcha. buildRequest collects the credentials, app
 * details and device identifiers into a signed "cap-reg" message, post sends it, and parseResponse
 * copies the reply fields onto one BindResult held by the instance. The password goes through
 * HashUtil.scrambleString before sending, and a password in the reply goes through
 * unscrambleString before it is stored.
 */
package com.hk.garretra.api;

import android.content.Context;

import com.hk.garretra.device.DeviceInfo;
import com.hk.garretra.device.NetworkUtils;
import com.hk.garretra.resolve.HashUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterApi extends ApiBase {
	
	/**
	 * Created once and reused, so fields absent from a later reply keep values from an earlier
	 * register call on this instance.
	 */
	private BindResult response = new BindResult(this);
	
	public RegisterApi() {
	}
	
	private JSONObject buildRequest(Context context, String tel, String captcha, String password, String orgId) {
		JSONObject data = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject message = new JSONObject();
		try {
			data.put("method", "cap-reg");
			data.put("tel", tel);
			// The scrambled form is what goes into data, so it is also what the sign covers.
			data.put("password", HashUtil.scrambleString(password)); // password
			data.put("invitecode", orgId);
			data.put("captcha", captcha); // captcha
			data.put("soft", DeviceInfo.getSoftName());
			data.put("version", DeviceInfo.getVersionName());
			data.put("vercode", DeviceInfo.getVersionCode());
			data.put("channelid", DeviceInfo.getChannelId(context));
			data.put("agentid", DeviceInfo.getAgentId(context));
			data.put("platform", DeviceInfo.getPlatform(context));
			data.put("imei", NetworkUtils.getImei(context));
			data.put("imsi", NetworkUtils.getImsi(context));
			data.put("ua", NetworkUtils.getUserAgent());
			data.put("lac", NetworkUtils.getLac());
			data.put("cellid", NetworkUtils.getCellId());
			data.put("netname", NetworkUtils.getNetworkName(context));
			// The sign is computed after all fields are put, over the serialized data object.
			String sign = HashUtil.shortDigest(data.toString(), DeviceInfo.getSignKey());
			body.put("type", "acc-service");
			body.put("sign", sign);
			body.put("data", data);
			message.put("header", ApiBase.buildHeader());
			message.put("body", body);
		} catch (JSONException ex) {
			// A JSON error returns null instead of a partial message.
			message = null;
		}
		return message;
	}
	
	public BindResult register(Context context, String tel, String captcha, String password, String orgId) {
		JSONObject request = buildRequest(context, tel, captcha, password, orgId);
		JSONObject response = post(request);
		this.parseResponse(response);
		return this.response;
	}
	
	protected void parseResponse(JSONObject jsonObject) {
		// 解析注册返回信息
		try {
			if (jsonObject.has("result")) {
				this.response.result = jsonObject.getString("result");
			}
			if (jsonObject.has("desc")) {
				this.response.desc = jsonObject.getString("desc");
			}
			// errcode is overwritten only when the reply carries it.
			if (jsonObject.has("errcode")) {
				this.response.errcode = jsonObject.getInt("errcode");
			}
			if (jsonObject.has("reverse")) {
				this.response.reverse = jsonObject.getInt("reverse");
			}
			if (jsonObject.has("cbmoney")) {
				this.response.cbMoney = jsonObject.getInt("cbmoney");
			}
			if (jsonObject.has("unumber")) {
				this.response.bindNumber = jsonObject.getString("unumber");
			}
			if (jsonObject.has("password")) {
				// Reverses the scrambling before the password is stored on the result.
				this.response.password = HashUtil.unscrambleString(jsonObject.getString("password"));
			}
			if (jsonObject.has("regdate")) {
				this.response.regDate = jsonObject.getString("regdate");
			}
			if (jsonObject.has("tel")) {
				this.response.phone = jsonObject.getString("tel");
			}
			// The regflag string is stored as is in needInitPwd.
			if (jsonObject.has("regflag")) {
				this.response.needInitPwd = jsonObject.getString("regflag");
			}
		} catch (Exception ex) {			
		}
	}
}
