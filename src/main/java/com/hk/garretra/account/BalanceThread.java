/*
 * Runs a balance lookup on a worker thread. It posts message 9 to the page's handler before the
 * blocking fetch, then posts message 10 with the AccountInfo result.
 */
package com.hk.garretra.account;

import android.os.Message;

import com.hk.garretra.api.AccountInfo;
import com.hk.garretra.api.AccountInfoApi;

class BalanceThread extends Thread {
	final AccountBindView page;

	BalanceThread(AccountBindView p) {
		this.page = p;
	}

	public void run() {
		this.page.handler.sendEmptyMessage(9);

		AccountInfoApi accountInfoApi = new AccountInfoApi();
		AccountInfo ai = accountInfoApi.fetchAccountInfo(this.page.activity);

		Message msg = new Message();
		msg.what = 10;
		msg.obj = ai;
		this.page.handler.sendMessage(msg);
	}
}
