/*
 * Runs one callback call off the UI thread: it first posts message 1100 to the page's handler,
 * then runs CallbackApi.call with CallManager's current number and posts the result as the object
 * of message 1103.
 */
package com.hk.garretra.account;

import android.os.Message;

import com.hk.garretra.api.CallbackApi;
import com.hk.garretra.call.CallManager;

class ConnectThread extends Thread {
	final CallWaitView page;

	ConnectThread(CallWaitView p) {
		this.page = p;
	}

	public void run() {
		this.page.timerHandler.sendEmptyMessage(1100);

		Message msg = new Message();
		msg.what = 1103;
		msg.obj = new CallbackApi().call(this.page.activity, CallManager.getNumber());
		this.page.timerHandler.sendMessage(msg);
	}
}
