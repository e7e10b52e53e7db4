/*
 * Builds a call-waiting screen in code and drives it while an outgoing call is placed. The static
 * builders assemble a vertical layout: a message line, a circular countdown, a status line, a
 * hidden retry/cancel row and a scrolling list of failure reasons. Each part is later reached by
 * its fixed numeric id through findViewById. dialNumber stores the number in CallManager, dials,
 * and starts a ConnectThread given this view; the ConnectHandler in timerHandler also gets this
 * view, so both can call back into resetCountdown, updateCountdown, showTimeout and sendResult.
 * The outcome reaches the caller as message 1000 on resultHandler.
 */
package com.hk.garretra.account;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.hk.garretra.call.CallManager;
import com.hk.garretra.resolve.CallRecordStore;
import com.hk.garretra.resolve.PhoneUtils;
import com.hk.garretra.viewutils.ViewUtils2;

public class CallWaitView implements View.OnClickListener {
	Activity activity;
	/**
	 * Caller-supplied handler that receives the what=1000 outcome message posted by sendResult.
	 */
	Handler resultHandler;
	private View rootView;
	// 倒计时秒数
	int countdown = 30;
	// 定时器
	Handler timerHandler = new ConnectHandler(this);

	/**
	 * The layout must be built before the listeners are attached, because ids 1704 and 1705 are
	 * looked up inside it. The buttons then start hidden until setButtonsVisible(true) is called,
	 * for example from showTimeout.
	 */
	public CallWaitView(Activity activity, Handler resultHandler) {
		this.activity = activity;
		this.resultHandler = resultHandler;

		rootView = createRootLayout(activity);

		rootView.findViewById(1704).setOnClickListener(this);
		rootView.findViewById(1705).setOnClickListener(this);

		setButtonsVisible(false);
	}

	/**
	 * Children are added in display order: message (1700), countdown (1701), status (1702), button
	 * row (1703), then the failure-hint scroll view. Those ids are the only way the rest of the
	 * class reaches them.
	 */
	private static View createRootLayout(Activity parent) {
		LinearLayout layout = new LinearLayout(parent);
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setBackgroundColor(0xffe3e3e3);
		layout.setId(1001);

		layout.addView(createMessageView(parent));
		layout.addView(createCountdownView(parent));
		layout.addView(createStatusView(parent));
		layout.addView(createButtonRow(parent));
		layout.addView(createErrorHintView(parent));

		return layout;
	}

	private static View createMessageView(Activity parent) {
		TextView message = new TextView(parent);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Margins are given in dp and converted to pixels through ViewUtils2.dipToPx, so spacing
		// follows screen density.
		lp.setMargins(ViewUtils2.dipToPx(parent, 5), ViewUtils2.dipToPx(parent,
				20), ViewUtils2.dipToPx(parent, 5), 0);
		message.setLayoutParams(lp);

		message.setId(1700);

		message.setTextColor(Color.BLACK);			
		message.setTextSize(18);
		message.setGravity(Gravity.CENTER);
		message.setText("");
		

		return message;
	}

	/**
	 * The raw number is stored in CallManager before dialing so the retry button can redial it
	 * later. The name handed to dial falls back to the number itself when the record store has no
	 * non-empty name for it.
	 */
	public void dialNumber(String number) {
		CallManager.setNumber(number);
		String name = CallRecordStore.getNameByNumber(number);
		if (name == null || name.length() == 0)
			name = number;
		CallManager.dial(name);
		new ConnectThread(this).start();
	}

	private static View createStatusView(Activity parent) {
		TextView status = new TextView(parent);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(ViewUtils2.dipToPx(parent, 5), ViewUtils2.dipToPx(parent,
				20), ViewUtils2.dipToPx(parent, 5), 0);
		status.setLayoutParams(lp);

		status.setId(1702);

		status.setTextColor(Color.BLACK);
		status.setTextSize(36);
		status.setGravity(Gravity.CENTER);
		status.setText("");

		return status;
	}

	

	/**
	 * Reveals the retry/cancel row and shows a red call-timed-out message; the countdown display
	 * is left as it was.
	 */
	final void showTimeout() {
		setButtonsVisible(true);
		setMessage("呼叫超时，请重试！", Color.RED);
	}

	private static View createCountdownView(Activity parent) {
		TextView countdownv = new TextView(parent);

		// A fixed 100x100 dp square keeps the circular background image round regardless of the
		// digits shown.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewUtils2.dipToPx(parent, 100),
				ViewUtils2.dipToPx(parent, 100));
		lp.setMargins(ViewUtils2.dipToPx(parent, 5), ViewUtils2.dipToPx(parent,
				20), ViewUtils2.dipToPx(parent, 5), 0);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		countdownv.setLayoutParams(lp);

		countdownv.setId(1701);

		countdownv.setBackgroundDrawable(ViewUtils2.loadDrawable(parent,
				"circlebg.png"));
		countdownv.setTextColor(0xff008000);
		countdownv.setTextSize(50);
		countdownv.setGravity(Gravity.CENTER);
		countdownv.setText("");

		return countdownv;
	}

	/**
	 * Pending 1101 messages from an earlier attempt are dropped first so they cannot act after the
	 * counter is set back to 30. The view is then redrawn as a green "30" on the circle, the
	 * status line is cleared and the buttons are hidden again.
	 */
	final void resetCountdown() {
		timerHandler.removeMessages(1101);
		this.countdown = 30;
		setMessage("正在连接服务器，请稍后...", Color.BLACK);
		updateCountdown(this.countdown);

		setStatusText("");
		setButtonsVisible(false);
	}

	/**
	 * Both buttons use FILL_PARENT width with weight 1.0, so they split the row equally. The row's
	 * id 1703 is what setButtonsVisible toggles, hiding or showing both buttons at once.
	 */
	private static View createButtonRow(Activity parent) {
		LinearLayout layout = new LinearLayout(parent);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		llp.setMargins(ViewUtils2.dipToPx(parent, 5), ViewUtils2.dipToPx(
				parent, 20), ViewUtils2.dipToPx(parent, 5), 0);
		layout.setLayoutParams(llp);

		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setBackgroundColor(0xffe3e3e3);

		layout.setId(1703);

		Button btnRetry = new Button(parent);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
		lp.setMargins(ViewUtils2.dipToPx(parent, 10), 0, ViewUtils2.dipToPx(
				parent, 10), 0);
		btnRetry.setLayoutParams(lp);

		btnRetry.setBackgroundDrawable(ViewUtils2.loadNinePatch(parent,
				"btnbg.9.png"));
		btnRetry
				.setPadding(ViewUtils2.dipToPx(parent, 5), ViewUtils2.dipToPx(
						parent, 10), ViewUtils2.dipToPx(parent, 5), ViewUtils2
						.dipToPx(parent, 10));

		btnRetry.setId(1704);

		btnRetry.setGravity(Gravity.CENTER);
		btnRetry.setTextColor(Color.WHITE);
		btnRetry.setTextSize(20);
		btnRetry.setText("重试");

		Button btnCancel = new Button(parent);
		lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
		lp.setMargins(ViewUtils2.dipToPx(parent, 10), 0, ViewUtils2.dipToPx(
				parent, 10), 0);
		btnCancel.setLayoutParams(lp);

		btnCancel.setBackgroundDrawable(ViewUtils2.loadNinePatch(parent,
				"btnbg.9.png"));
		btnCancel.setPadding(ViewUtils2.dipToPx(parent, 5), ViewUtils2
				.dipToPx(parent, 10), ViewUtils2.dipToPx(parent, 5), ViewUtils2
				.dipToPx(parent, 10));

		btnCancel.setId(1705);

		btnCancel.setGravity(Gravity.CENTER);
		btnCancel.setTextColor(Color.WHITE);
		btnCancel.setTextSize(20);
		btnCancel.setText("取消");

		layout.addView(btnRetry);
		layout.addView(btnCancel);

		return layout;
	}

	private static View createErrorHintView(Activity parent) {
		// The nine-item reasons list sits in a ScrollView so it stays reachable on short screens.
		// It takes LinearLayout params because its parent is the root LinearLayout.
		ScrollView sv=new ScrollView(parent);
		
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		llp.setMargins(ViewUtils2.dipToPx(parent, 10), ViewUtils2.dipToPx(
				parent, 20), ViewUtils2.dipToPx(parent, 10),
				ViewUtils2.dipToPx(parent, 10));
		sv.setLayoutParams(llp);

		sv.setBackgroundDrawable(ViewUtils2.loadNinePatch(parent,
				"edit_bg_focus.9.png"));
		TextView tv = new TextView(parent);
		tv.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		tv.setPadding(ViewUtils2.dipToPx(parent, 10), ViewUtils2.dipToPx(
				parent, 10), ViewUtils2.dipToPx(parent, 10),
				ViewUtils2.dipToPx(parent, 10));
		tv.setTextColor(0xffe86f04);
		tv.setTextSize(16);
		tv.setText("拨打失败的原因可能如下：\n\n"
				+ "1、您的网络情况不太好，请检查网络；\n"
				+ "2、您的手机安装360，乐安全等安全软件，拦截了陌生来电，请关闭试试；\n"
				+ "3、您的账户余额不足；\n" + "4、您当前无可用套餐；\n" + "5、您的手机已停机；\n"
				+ "6、您的接听号码不是本机号码；\n" + "7、您的账户已超过2年有效期；\n"
				+ "8、您拨打的号码忙或信号不好;\n" + "9、除以上原因外，请重新拨打试试；");
		sv.addView(tv);
		return sv;
	}

	public View getRootView() {
		return this.rootView;
	}

	/**
	 * The three checks are independent. Text appears only above 0, the colour turns red at 10 and
	 * below, and the background switches to the failed image at 0 or below. So 30 gives a green
	 * "30" on the circle, 10 a red "10" on the circle, and 0 empty text on the call-failed image.
	 */
	public void updateCountdown(int countdown) {
		TextView countdownView = (TextView) rootView.findViewById(1701);
		if (countdown > 0)
			countdownView.setText("" + countdown);
		else
			countdownView.setText("");

		if (countdown > 10)
			countdownView.setTextColor(0xff008000);
		else
			countdownView.setTextColor(Color.RED);

		if (countdown > 0)
			countdownView.setBackgroundDrawable(ViewUtils2.loadDrawable(
					activity, "circlebg.png"));
		else
			countdownView.setBackgroundDrawable(ViewUtils2.loadDrawable(
					activity, "callfailed.png"));
	}

	/**
	 * The argument is treated as a phone number. If CallRecordStore has a non-empty name for it,
	 * that name is shown; otherwise PhoneUtils formats the number for display.
	 */
	public void setStatusText(String status) {
		TextView statusView = (TextView) rootView.findViewById(1702);

		String name = CallRecordStore.getNameByNumber(status);
		if (name == null || name.length() == 0)
			statusView.setText(PhoneUtils.formatPhoneNumber(status));
		else
			statusView.setText(name);
	}

	public void setMessage(String text, int color) {
		TextView messageView = (TextView) rootView.findViewById(1700);
		messageView.setTextColor(color);
		messageView.setText(text);
	}

	/**
	 * GONE rather than INVISIBLE, so the hidden row takes no space and the hint box moves up under
	 * the status line.
	 */
	public void setButtonsVisible(boolean show) {
		rootView.findViewById(1703).setVisibility(
				show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Exposes the same handler that resetCountdown clears, so outside code such as ConnectThread
	 * can post timing messages to ConnectHandler.
	 */
	public Handler getTimerHandler() {
		return this.timerHandler;
	}

	/**
	 * arg1 carries 1 for success and 0 otherwise. After the result is posted, message 1102 is
	 * queued on timerHandler one second later for ConnectHandler to handle.
	 */
	public void sendResult(boolean success) {
		Message msg = new Message();
		msg.what = 1000;
		if (success)
			msg.arg1 = 1;
		else
			msg.arg1 = 0;
		resultHandler.sendMessage(msg);

		timerHandler.sendEmptyMessageDelayed(1102, 1000);
	}

	@Override
	public void onClick(View v) {
		// Retry redials the number CallManager holds, as set by dialNumber, and does nothing when
		// that number is empty. Cancel reports through sendResult(true), and any other id is
		// ignored.
		switch (v.getId()) {
		case 1704:
			if (CallManager.getNumber().length() > 0)
				dialNumber(CallManager.getNumber());
			break;
		case 1705:
			sendResult(true);
			break;
		default:
			break;
		}		
	}
}
