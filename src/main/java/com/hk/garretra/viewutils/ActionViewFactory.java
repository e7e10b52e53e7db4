/*
 * Builds a white, padded vertical view listing the four balances from an AccountInfo. It includes
 * a title view and a button, both left without text for the caller to fill and wire up.
 */
package com.hk.garretra.viewutils;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hk.garretra.api.AccountInfo;

public class ActionViewFactory {
	// 余额对话框：标题 2000，金额各一行，按钮 2002
	public static View createAccountView(Activity activity, AccountInfo info) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		layout.setPadding(ViewUtils2.dipToPx(activity, 10.0f), ViewUtils2.dipToPx(activity, 10.0f), ViewUtils2.dipToPx(activity, 10.0f), ViewUtils2.dipToPx(activity, 10.0f));
		TextView title = new TextView(activity);
		title.setGravity(Gravity.CENTER);
		title.setTextColor(Color.BLACK);
		title.setTextSize(20.0f);
		// No text is set here; the caller finds ids 2000 and 2002 to set the title and button
		// text.
		title.setId(2000);
		layout.addView(title);
		// Each row pairs a label with an amount; three rows append the matching valid-until string
		// exactly as stored in info.
		layout.addView(LabelViewFactory.createTwoLabelRow(activity, "帐户余额：", yuan(info.uMoney) + "（有效期至 " + info.acctVal + "）"));
		layout.addView(LabelViewFactory.createTwoLabelRow(activity, "回拨余额：", yuan(info.cbMoney)));
		layout.addView(LabelViewFactory.createTwoLabelRow(activity, "赠送余额：", yuan(info.givenMoney) + "（有效期至 " + info.givenAccVal + "）"));
		layout.addView(LabelViewFactory.createTwoLabelRow(activity, "U卡余额：", yuan(info.uCardMoney) + "（有效期至 " + info.uCardAccVal + "）"));
		Button button = new Button(activity);
		button.setTextColor(Color.WHITE);
		button.setTextSize(18.0f);
		button.setBackgroundDrawable(ViewUtils2.createStateList(activity, -15487272, Color.CYAN, -15487272, -15487272));
		button.setId(2002);
		layout.addView(button);
		return layout;
	}

	private static String yuan(int fen) {
		// Amounts are in fen, so 1234 shows as 12.34元 and 5 as 0.05元.
		return String.format("%.2f元", fen / 100.0);
	}
}
