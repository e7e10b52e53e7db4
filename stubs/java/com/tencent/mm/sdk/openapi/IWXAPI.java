/*
 * Stands in for the WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi), a service that cannot be had
 * here. WeChat answers an app by starting its <package>.wxapi.WXEntryActivity; handleIntent reads the
 * answer from that intent's extras:
 *   EXTRA_RESP_TYPE (int): a response of this type (SendAuth.TYPE = 1 for a sign-in) goes to onResp,
 *     with errCode from EXTRA_ERR_CODE (int, 0 = ok, -2 = cancelled, -4 = denied) and, for SendAuth,
 *     the token (the sign-in code) from EXTRA_CODE (String);
 *   else EXTRA_REQ_TYPE (int): a request of this type goes to onReq.
 * An intent with neither is not WeChat's: handleIntent returns false.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
	String EXTRA_RESP_TYPE = "wx_resp_type";
	String EXTRA_ERR_CODE = "wx_err_code";
	String EXTRA_CODE = "wx_code";
	String EXTRA_REQ_TYPE = "wx_req_type";

	boolean registerApp(String appId);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
