/*
 * Stands in for the WeChat SDK's IWXAPIEventHandler (com.tencent.mm.sdk.openapi): gets what WeChat sent.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
