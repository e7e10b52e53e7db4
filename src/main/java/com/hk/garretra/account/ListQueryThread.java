package com.hk.garretra.account;

import android.os.Message;

import com.hk.garretra.api.CaptchaApi;
import com.hk.garretra.api.ListResponse;

class ListQueryThread extends Thread {
	final AccountBindView page;

	ListQueryThread(AccountBindView p) {
		this.page = p;
	}

	public void run() {
		this.page.handler.sendEmptyMessage(2);

		ListResponse lr = new CaptchaApi().request(this.page.activity, this.page.phone);

		Message msg = new Message();
		msg.what = 3;
		msg.obj = lr;
		this.page.handler.sendMessage(msg);
	}
}
