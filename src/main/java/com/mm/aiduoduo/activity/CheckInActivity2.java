/*
 * Check-in calendar for the current month: UserInfoModel.goCheckIn sends the request, and on its
 * reply every day of the month becomes a grid cell, coloured green when the model's checkedDays
 * holds that date, with a count of such days.
 */
package com.mm.aiduoduo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.external.androidquery.callback.AjaxStatus;
import com.mm.BeeFramework.model.BusinessResponse;
import com.mm.aiduoduo.R;
import com.mm.aiduoduo.model.UserInfoModel;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到记录：本月的日历，已签到的日子标绿
 */
public class CheckInActivity2 extends BaseTopViewActivity implements BusinessResponse {
	private UserInfoModel userInfoModel;
	private TextView checkin_month;
	private TextView checkin_days_tip;
	private GridView gridview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_in2);
		initTopView();
		String title = getIntent().getStringExtra("title");
		// A missing or empty title extra falls back to the default heading.
		top_view_text.setText(TextUtils.isEmpty(title) ? "签到记录" : title);
		checkin_month = (TextView) findViewById(R.id.checkin_month);
		checkin_days_tip = (TextView) findViewById(R.id.checkin_days_tip);
		gridview = (GridView) findViewById(R.id.gridview);
		userInfoModel = new UserInfoModel(this);
		userInfoModel.addResponseListener(this);
		userInfoModel.goCheckIn();
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		// Replies to other URLs are ignored.
		if (url.endsWith("/user/gocheckin")) {
			Calendar now = Calendar.getInstance();
			// Calendar.MONTH counts from 0, hence the +1; the prefix has the form "YYYY-MM-".
			String month = String.format("%d-%02d-", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
			final ArrayList<String> checked = new ArrayList<String>();
			ArrayList<String> days = new ArrayList<String>();
			// getActualMaximum gives 28 to 31 for the current month, so the grid always matches
			// the month's length.
			for (int d = 1; d <= now.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
				days.add("" + d);
				// The key is zero-padded, so day 5 of month 3 is looked up as "<year>-03-05".
				if (userInfoModel.checkedDays.contains(month + String.format("%02d", d))) {
					checked.add("" + d);
				}
			}
			checkin_month.setText(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月");
			checkin_days_tip.setText("本月已签到" + checked.size() + "天");
			gridview.setAdapter(new ArrayAdapter<String>(this, R.layout.check_in_item, R.id.tvtext, days) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View view = super.getView(position, convertView, parent);
					// Items are the unpadded day strings, the same form stored in checked, so
					// contains matches.
					view.setBackgroundResource(checked.contains(getItem(position)) ? R.color.checkin_green : R.color.checkin_gray);
					return view;
				}
			});
		}
	}
}
