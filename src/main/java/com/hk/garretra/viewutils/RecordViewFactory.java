package com.hk.garretra.viewutils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RecordViewFactory {
	// 通话记录行：类型图标 1303，名称 1304，号码 1305，时间 1306，删除标记 1316
	public static View createRecordView(Activity activity, int id) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
		layout.setOrientation(1);
		layout.setId(id);
		LinearLayout panel = new LinearLayout(activity);
		panel.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		panel.setGravity(Gravity.CENTER_VERTICAL);
		panel.setPadding(ViewUtils2.dipToPx(activity, 8.0f), ViewUtils2.dipToPx(activity, 5.0f), ViewUtils2.dipToPx(activity, 8.0f), ViewUtils2.dipToPx(activity, 5.0f));
		panel.setBackgroundDrawable(ViewUtils2.createStateList(activity, -1, -16711681, -1, -1));
		panel.setId(1301);
		panel.addView(icon(activity, 1303));
		LinearLayout column = new LinearLayout(activity);
		column.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 1.0f));
		column.setOrientation(1);
		column.setPadding(ViewUtils2.dipToPx(activity, 10.0f), 0, 0, 0);
		column.addView(text(activity, 1304, 20.0f, -16777216));
		column.addView(text(activity, 1305, 20.0f, -16777216));
		column.addView(text(activity, 1306, 14.0f, -7829368));
		panel.addView(column);
		panel.addView(icon(activity, 1316));
		layout.addView(panel);
		layout.addView(DividerFactory.createDivider(activity, -5592406));
		return layout;
	}

	private static View icon(Activity activity, int id) {
		ImageView icon = new ImageView(activity);
		icon.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dipToPx(activity, 24.0f), ViewUtils2.dipToPx(activity, 24.0f)));
		icon.setId(id);
		return icon;
	}

	private static View text(Activity activity, int id, float size, int color) {
		TextView text = new TextView(activity);
		text.setTextSize(size);
		text.setTextColor(color);
		text.setId(id);
		return text;
	}
}
