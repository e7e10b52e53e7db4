/*
 * Stands in for the WeChat SDK's BaseResp (com.tencent.mm.sdk.openapi): WeChat's answer to a request
 * of the app, errCode 0 when it went through.
 */
package com.tencent.mm.sdk.openapi;

public class BaseResp {
	public int errCode;
	private final int type;

	public BaseResp(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
