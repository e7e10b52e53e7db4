/*
 * Holds the result and description of a server reply.
 */
package com.hk.garretra.api;

import org.json.JSONObject;

/**
 * 获取验证码、回拨呼叫的应答
 */
public class StatusResponse {
	
	public String result = "failed"; // [String]	结果，默认为 failed
	public String desc = "连接服务器失败，请重试!"; // [String]	说明
	
	/**
	 * Any exception, including one from a null object, is swallowed, leaving the current values in
	 * place.
	 */
	void parse(JSONObject jsonObject) {
		try {
			if (jsonObject.has("result")) {
				this.result = jsonObject.getString("result");
			}
			if (jsonObject.has("desc")) {
				this.desc = jsonObject.getString("desc");
			}
		} catch (Exception ex) {			
		}
	}
}
