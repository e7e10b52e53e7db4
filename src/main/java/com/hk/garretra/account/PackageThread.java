/*
 * Looks up combo packages on a worker thread. It posts message 11 before the blocking
 * ComboApi.query call and message 12 with the ComboResponse afterwards.
 */
package com.hk.garretra.account;

import android.os.Message;

import com.hk.garretra.api.ComboApi;
import com.hk.garretra.api.ComboResponse;

class PackageThread extends Thread {
	final AccountBindView page;

	PackageThread(AccountBindView p) {
		this.page = p;
	}

	public void run() {
		this.page.handler.sendEmptyMessage(11);

		ComboApi comboApi = new ComboApi();
		ComboResponse cr = comboApi.query(this.page.activity, "");

		Message msg = new Message();
		msg.what = 12;
		msg.obj = cr;
		this.page.handler.sendMessage(msg);
	}
}
