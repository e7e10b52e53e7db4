/*
 * Stands in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi): makes the IWXAPI whose
 * handleIntent reads the extras IWXAPI names.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				// Always reports success in this stub, unlike the WeChat SDK, which can return
				// false, for example when WeChat isn't installed.
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent.hasExtra(EXTRA_RESP_TYPE)) {
					int type = intent.getIntExtra(EXTRA_RESP_TYPE, 0);
					BaseResp resp = type == SendAuth.TYPE ? new SendAuth.Resp() : new BaseResp(type);
					resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
					if (resp instanceof SendAuth.Resp) {
						((SendAuth.Resp) resp).token = intent.getStringExtra(EXTRA_CODE);
					}
					handler.onResp(resp);
					return true;
				}
				if (intent.hasExtra(EXTRA_REQ_TYPE)) {
					handler.onReq(new BaseReq(intent.getIntExtra(EXTRA_REQ_TYPE, 0)));
					return true;
				}
				return false;
			}
		};
	}
}
