package com.hk.garretra.viewutils;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RecordViewFactory {
	// 通话记录行：类型图标 1303，名称 1304，号码 1305，时间 1306，删除标记 1316
	public static View createRecordView(Activity activity, int id) {
		LinearLayout layout = new LinearLayout(activity);
		// The root is a list row, so it needs AbsListView.LayoutParams.
		layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setId(id);
		LinearLayout panel = new LinearLayout(activity);
		panel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		panel.setGravity(Gravity.CENTER_VERTICAL);
		panel.setPadding(ViewUtils2.dipToPx(activity, 8.0f), ViewUtils2.dipToPx(activity, 5.0f), ViewUtils2.dipToPx(activity, 8.0f), ViewUtils2.dipToPx(activity, 5.0f));
		// The state list gives the row a pressed-state colour.
		panel.setBackgroundDrawable(ViewUtils2.createStateList(activity, Color.WHITE, Color.CYAN, Color.WHITE, Color.WHITE));
		panel.setId(1301);
		panel.addView(icon(activity, 1303));
		LinearLayout column = new LinearLayout(activity);
		// Weight 1 lets the text column fill the space between the two 24 dp icons.
		column.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
		column.setOrientation(LinearLayout.VERTICAL);
		column.setPadding(ViewUtils2.dipToPx(activity, 10.0f), 0, 0, 0);
		column.addView(text(activity, 1304, 20.0f, Color.BLACK));
		column.addView(text(activity, 1305, 20.0f, Color.BLACK));
		column.addView(text(activity, 1306, 14.0f, Color.GRAY));
		panel.addView(column);
		panel.addView(icon(activity, 1316));
		layout.addView(panel);
		// The parent here is vertical, so this divider is a 1 px horizontal line under the row.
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
