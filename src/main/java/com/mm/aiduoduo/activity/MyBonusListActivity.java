/*
 * Fetches the logged-in user's bonus list through BonusModel and, when the list response arrives,
 * rebuilds one row per bonus in a plain LinearLayout.
 */
package com.mm.aiduoduo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.external.androidquery.callback.AjaxStatus;
import com.mm.BeeFramework.model.BusinessResponse;
import com.mm.aiduoduo.AiduoduoApp;
import com.mm.aiduoduo.R;
import com.mm.aiduoduo.model.BonusModel;
import com.mm.aiduoduo.protocol.BONUS;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBonusListActivity extends BaseTopViewActivity implements
		BusinessResponse {

	private BonusModel bonusModel;
	LinearLayout messageConatainLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_bonus);
		initTopView();
		top_view_text.setText("我的红包");

		// initView runs first so the container exists before the response is drawn.
		initView();
		displayView();
	}

	private void displayView() {

		bonusModel = new BonusModel(this);
		bonusModel.addResponseListener(this);
		bonusModel.fetchBonusList(AiduoduoApp.user.id);

	}

	private void initView() {

		messageConatainLayout = (LinearLayout) findViewById(R.id.message_conatain_layout);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		if (url.endsWith("/bonus/list")) {
			ArrayList<BONUS> data = bonusModel.bonusList;
			// Clearing first keeps a repeated response from duplicating rows.
			messageConatainLayout.removeAllViews();
			for (int i = 0; i < data.size(); i++) {
				View mView = View.inflate(this, R.layout.my_bonus_item, null);
				TextView title = (TextView) mView.findViewById(R.id.name);
				TextView amount = (TextView) mView.findViewById(R.id.amount);
				BONUS bonus = data.get(i);

				// The money string is parsed and cut to its integer part, so "20.50" shows as 20.
				// A non-numeric string throws NumberFormatException, and a null one throws
				// NullPointerException.
				title.setText(bonus.type_name + "("
						+ (int) Double.parseDouble(bonus.type_money) + "元)");
				// Every row shows the same fixed count text.
				amount.setText("1个红包");

				messageConatainLayout.addView(mView);

			}

		}

	}

}
