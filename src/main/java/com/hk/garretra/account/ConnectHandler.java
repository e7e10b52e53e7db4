/*
 * Runs the call wait page's countdown and outcome on the thread that creates it. Message 1100
 * restarts the count and schedules 1101 once a second; each tick lowers it, and reaching zero
 * shows the timeout. 1103 or 1102 cancels pending ticks. A successful 1103 reports the result
 * through 1104 three seconds later.
 */
package com.hk.garretra.account;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import com.hk.garretra.api.StatusResponse;
import com.hk.garretra.call.CallManager;

class ConnectHandler extends Handler {
	final CallWaitView page;

	ConnectHandler(CallWaitView p) {
		this.page = p;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1100: // 开始呼叫，倒计时
			this.page.resetCountdown();
			this.page.setStatusText(CallManager.getName());
			sendEmptyMessageDelayed(1101, 1000);
			break;
		case 1101:
			this.page.countdown--;
			this.page.updateCountdown(this.page.countdown);
			if (this.page.countdown > 0)
				sendEmptyMessageDelayed(1101, 1000);
			else
				this.page.showTimeout();
			break;
		case 1103: // 服务器应答
			removeMessages(1101);
			StatusResponse lr = (StatusResponse) msg.obj;
			if ("success".equals(lr.result)) {
				this.page.setMessage("回拨成功，请注意接听来电！", 0xff008000);
				sendEmptyMessageDelayed(1104, 3000);
			} else {
				this.page.updateCountdown(0);
				this.page.setMessage(lr.desc, Color.RED);
				this.page.setButtonsVisible(true);
			}
			break;
		case 1104:
			this.page.sendResult(true);
			break;
		case 1102: // 结果已送出，停止计时
			removeMessages(1101);
			break;
		}
	}
}
