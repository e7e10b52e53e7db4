/*
 * Applies results of background work to the page's widgets on the handler's thread, dispatching on
 * msg.what. Codes 2, 4, 9 and 11 open a progress dialog and store it in the shared page.dialog
 * field. Codes 3, 5, 10 and 12 dismiss that dialog and cast msg.obj to the response type that the
 * matching start code pairs with. Code 8 is a self-reposting one-second countdown on the get-code
 * button, driven by page.remainingSeconds. Code 1108 only refreshes the view.
 */
package com.hk.garretra.account;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.hk.garretra.api.AccountInfo;
import com.hk.garretra.api.BindResult;
import com.hk.garretra.api.ComboResponse;
import com.hk.garretra.api.StatusResponse;
import com.hk.garretra.util.BindInfoPrefs;
import com.hk.garretra.util.CallPluginPrefs;
import com.hk.garretra.viewutils.DialogHelper;

import java.util.Collections;

class MessageHandler extends Handler {
	final AccountBindView page;

	MessageHandler(AccountBindView p) {
		this.page = p;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2: {
			this.page.dialog = DialogHelper
					.showProgressDialog(this.page.activity,
							"正在获取验证码，请稍后...");
			break;
		}
		case 3: {
			// The dialog may already be gone or never shown, so dismiss runs only when it exists
			// and is still showing.
			if ((this.page.dialog != null) && (this.page.dialog.isShowing())) {
				this.page.dialog.dismiss();
			}

			StatusResponse lr = (StatusResponse) msg.obj;

			// Only the exact string "success" counts; because equals is called on the literal, a
			// null result falls through to the error toast.
			if ("success".equals(lr.result)) {
				DialogHelper.showToast(this.page.activity, "验证码已下发到" + this.page.phone
						+ "\n稍后请注意查收！", Toast.LENGTH_LONG);

				// Starts the countdown from page.countdownSeconds; the first tick arrives one
				// second later and the button stays disabled until the countdown reaches zero.
				this.page.remainingSeconds = this.page.countdownSeconds;
				this.page.handler.sendEmptyMessageDelayed(8, 1000L);
				this.page.getCodeButton.setEnabled(false);
			} else {
				DialogHelper.showToast(this.page.activity, lr.desc, Toast.LENGTH_LONG);
			}

			// The request date and counter are updated whether or not the request succeeded, so
			// failed requests are counted too.
			CallPluginPrefs.setCodeRequestDate(this.page.activity);
			CallPluginPrefs.setCodeRequestCount(this.page.activity,
					CallPluginPrefs.getCodeRequestCount(this.page.activity) + 1);
			break;
		}
		case 4: {
			this.page.dialog = DialogHelper.showProgressDialog(
					this.page.activity, "正在绑定，请稍后...");
			break;
		}
		case 5: {
			if ((this.page.dialog != null) && (this.page.dialog.isShowing())) {
				this.page.dialog.dismiss();
			}
			this.page.getCodeButton.setText("获取验证码");
			this.page.getCodeButton.setEnabled(true);
			// Cancels any pending countdown tick; otherwise a queued code 8 would disable the
			// button again and overwrite the restored text.
			this.page.handler.removeMessages(8);

			BindResult br = (BindResult) msg.obj;

			if ("success".equals(br.result)) {
				// The bind fields are saved before updateView runs. The broadcast is limited by
				// setPackage to this app's own package, and it carries the phone and
				// page.md5Password.
				BindInfoPrefs.setBindNumber(this.page.activity, br.bindNumber);
				BindInfoPrefs.setPhone(this.page.activity, br.phone);
				BindInfoPrefs.setDeviceId(this.page.activity, br.deviceId);
				BindInfoPrefs.setDeviceName(this.page.activity, br.deviceName);
				BindInfoPrefs.setBindDate(this.page.activity, br.regDate);
				this.page.updateView(true, false);

				Intent intent = new Intent("com.hk.garretra.bind");
				intent.setPackage(this.page.activity.getPackageName());
				intent.putExtra("user_phone", br.phone);
				intent.putExtra("user_md5pwd", this.page.md5Password);
				this.page.activity.sendBroadcast(intent);

				String info = "绑定成功，您的绑定信息：\n\n";
				info = info + "绑定U号：" + br.bindNumber + "\n";
				info = info + "绑定手机：" + br.phone + "\n";

				// When the server flags needInitPwd as "1", the dialog shows the verification code
				// the user entered as the initial password.
				if (br.needInitPwd.equals("1"))
					info = info + "初始密码："
							+ this.page.verifyCode + "\n";
				DialogHelper.showAlertDialog(this.page.activity, "提示", info,
						"我知道了", Gravity.CENTER);
			} else {
				DialogHelper.showToast(this.page.activity, br.desc, Toast.LENGTH_LONG);
			}
			break;
		}
		case 8: {
			// Trace with remainingSeconds = 2: the tick at 1 s shows "2s", the tick at 2 s shows
			// "1s", and the tick at 3 s finds 0, restores the label and enables the button.
			if (this.page.remainingSeconds == 0) {
				this.page.getCodeButton.setText("获取验证码");
				this.page.getCodeButton.setEnabled(true);
			} else {
				this.page.getCodeButton.setEnabled(false);
				String codeButtonText = String
						.valueOf(this.page.remainingSeconds) + "s";
				this.page.getCodeButton.setText(codeButtonText);

				this.page.remainingSeconds -= 1;

				this.page.handler.sendEmptyMessageDelayed(8, 1000L);
			}
			break;
		}
		case 9: {
			this.page.dialog = DialogHelper.showProgressDialog(
					this.page.activity, "正在查询帐户余额，请稍后...");
			break;
		}
		case 10: {
			if ((this.page.dialog != null) && (this.page.dialog.isShowing())) {
				this.page.dialog.dismiss();
			}

			AccountInfo ai = (AccountInfo) msg.obj;
			if ("success".equals(ai.result))
				DialogHelper.showActionDialog(this.page.activity, "我的余额",
						"我知道了", ai);
			else {
				DialogHelper.showToast(this.page.activity, ai.desc, Toast.LENGTH_LONG);
			}
			break;
		}
		case 11: {
			this.page.dialog = DialogHelper.showProgressDialog(
					this.page.activity, "正在查询套餐信息，请稍后...");
			break;
		}
		case 12: {
			if ((this.page.dialog != null) && (this.page.dialog.isShowing())) {
				this.page.dialog.dismiss();
			}

			ComboResponse cr = (ComboResponse) msg.obj;
			if ("success".equals(cr.result)) {
				// A non-empty list is sorted in place with DateRangeComparator before display; an
				// empty list gets a plain alert instead of the package dialog.
				if (cr.combos.size() > 0) {
					Collections.sort(cr.combos, new DateRangeComparator(
							this.page));

					DialogHelper.showPackageDialog(this.page.activity, "我的套餐",
							"我知道了", cr.combos);
				} else {
					DialogHelper.showAlertDialog(this.page.activity, "我的套餐",
							"当前无可用套餐", "我知道了", Gravity.CENTER);
				}
			} else {
				DialogHelper.showToast(this.page.activity, cr.desc, Toast.LENGTH_LONG);
			}

			break;
		}
		// As the last case it needs no break; it refreshes with the same arguments as a successful
		// bind.
		case 1108:
			this.page.updateView(true, false);
		}
	}
}
