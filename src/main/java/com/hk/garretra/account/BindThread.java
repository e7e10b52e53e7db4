/*
 * Runs registration off the UI thread and reports to the page's handler: message 4 before the
 * request and message 5, carrying the BindResult, once it returns.
 */
package com.hk.garretra.account;

import android.os.Message;

import com.hk.garretra.api.BindResult;
import com.hk.garretra.api.RegisterApi;

class BindThread extends Thread {
	final AccountBindView page;
	private final String phone;
	private final String code;

	BindThread(AccountBindView p, String phone, String code) {
		this.page = p;
		this.phone = phone;
		this.code = code;
	}

	public void run() {
		this.page.handler.sendEmptyMessage(4);

		// 新注册的帐户以验证码为初始密码
		BindResult br = new RegisterApi().register(this.page.activity, phone, code, code, "");

		Message msg = new Message();
		msg.what = 5;
		msg.obj = br;
		this.page.handler.sendMessage(msg);
	}
}
