/*
 * Handles callbacks from the WeChat SDK. onCreate and onNewIntent pass the launching intent to the
 * API object, which calls back onReq or onResp. Each callback shows a toast and finishes the
 * activity. For an auth response it also broadcasts "weixin_login_resp" carrying the error code
 * and token, so another component can finish the login.
 */
package com.mm.aiduoduo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

	private static final String APP_ID_WX = "YOUR_WX_APP_ID";
	private IWXAPI api;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The API object is created only here; onNewIntent depends on it already existing when a
		// later intent arrives.
		api = WXAPIFactory.createWXAPI(this, APP_ID_WX);
    	api.registerApp(APP_ID_WX);
		api.handleIntent(getIntent(), this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls return the newest one, not the one
		// that first created the activity.
		setIntent(intent);
    	api.handleIntent(intent, this);
	}
	
	@Override
	public void onReq(BaseReq req) {
		Log.i("", "BaseReq ==>" + req.toString());
		Toast.makeText(this, req.getType() + "," + req.toString(), Toast.LENGTH_LONG).show();
		this.finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.i("", "BaseResp ==> type=" + resp.getType() + ", errCode=" + resp.errCode);
		String result = "";
		
		// Only the codes 0, -2 and -4 get specific messages; any other code falls to the generic
		// message.
		switch (resp.errCode) {
		case 0:
			result = "发送成功";
			break;
		case -2:
			result = "取消";
			break;
		case -4:
			result = "发送失败";
			break;
		default:
			result = "出现异常";
			break;
		}
		
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		// type 1: response to an auth (login) request
		if (resp.getType() == 1) {
			// The cast assumes every type-1 response is a SendAuth.Resp.
			SendAuth.Resp authResp = (SendAuth.Resp) resp;
			if (authResp != null) {
		        Intent intent = new Intent("weixin_login_resp");
		        intent.putExtra("weixin_result", authResp.errCode);
		        // The response's token field is sent under the "weixin_oauth_code" extra.
		        intent.putExtra("weixin_oauth_code", authResp.token);
		        sendBroadcast(intent);
			}
		}
		
		//finish at last
		this.finish();
	}

}
