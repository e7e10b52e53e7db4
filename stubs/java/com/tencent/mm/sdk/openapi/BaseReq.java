/*
 * Stands in for the WeChat SDK's BaseReq (com.tencent.mm.sdk.openapi): a request WeChat sends the app.
 */
package com.tencent.mm.sdk.openapi;

public class BaseReq {
	private final int type;

	public BaseReq(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
