/*
 * Shows a title from the intent, asks BonusModel for the bonuses that can be picked, and lists one
 * row per bonus. Tapping a row picks that bonus. Both server replies arrive in OnMessageResponse
 * and are told apart by how the URL ends.
 */
package com.mm.aiduoduo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.external.androidquery.callback.AjaxStatus;
import com.mm.BeeFramework.model.BusinessResponse;
import com.mm.BeeFramework.view.ToastView;
import com.mm.aiduoduo.R;
import com.mm.aiduoduo.model.BonusModel;
import com.mm.aiduoduo.protocol.BONUS;
import com.mm.aiduoduo.protocol.STATUS;
import com.mm.aiduoduo.sys.JSONContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 派券：可领的红包列表，点一个领取
 */
public class SendBonusActivity extends BaseTopViewActivity implements BusinessResponse {
	private BonusModel bonusModel;
	private LinearLayout messageConatainLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_bonus);
		initTopView();
		String title = getIntent().getStringExtra("title");
		// A missing or empty title extra falls back to the default.
		top_view_text.setText(TextUtils.isEmpty(title) ? "领红包" : title);
		messageConatainLayout = (LinearLayout) findViewById(R.id.message_conatain_layout);
		bonusModel = new BonusModel(this);
		bonusModel.addResponseListener(this);
		bonusModel.fetchSendBonusList();
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		if (url.endsWith("/bonus/send_list")) {
			// Old rows are removed first so a repeated list response doesn't duplicate them.
			messageConatainLayout.removeAllViews();
			for (final BONUS bonus : bonusModel.bonusList) {
				// The amount is parsed as a double and cut to an int, so "10.50" shows as 10元.
				View mView = View.inflate(this, R.layout.send_bonus_item, null);
				((TextView) mView.findViewById(R.id.name)).setText(bonus.type_name + "(" + (int) Double.parseDouble(bonus.type_money) + "元)");
				mView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each listener captures its own final bonus, so a tap picks that row's
						// id.
						bonusModel.pickBonus(bonus.bonus_id);
					}
				});
				messageConatainLayout.addView(mView);
			}
		} else if (url.endsWith("/bonus/pick_bonus") && jo != null) {
			STATUS s = JSONContext.instance().parseItem(jo.getJSONObject("status"), STATUS.class);
			// An unparsed status reads as failure and succeed 1 as success; anything else shows
			// the server's error_desc.
			ToastView toast = new ToastView(this, s == null ? "领取失败" : s.succeed == 1 ? "领取成功" : s.error_desc);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
}
