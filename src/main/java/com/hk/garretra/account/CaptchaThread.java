/*
 * Requests an SMS code off the UI thread for the page's current phone, sending message 2 before
 * the call and 3 with the response after.
 */
package com.hk.garretra.account;

import android.os.Message;

import com.hk.garretra.api.CaptchaApi;
import com.hk.garretra.api.StatusResponse;

class CaptchaThread extends Thread {
	final AccountBindView page;

	CaptchaThread(AccountBindView p) {
		this.page = p;
	}

	public void run() {
		this.page.handler.sendEmptyMessage(2);

		StatusResponse lr = new CaptchaApi().request(this.page.activity, this.page.phone);

		Message msg = new Message();
		msg.what = 3;
		msg.obj = lr;
		this.page.handler.sendMessage(msg);
	}
}
