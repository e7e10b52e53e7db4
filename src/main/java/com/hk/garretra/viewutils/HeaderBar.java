/*
 * Builds a full-width bar with one centered white title for the top of a panel.
 */
package com.hk.garretra.viewutils;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 面板顶部的标题栏，标题为 1209
 */
public class HeaderBar {
	public static View create(Activity activity) {
		LinearLayout bar = new LinearLayout(activity);
		// The value from getButtonHeight is treated as dip and converted to pixels.
		bar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils2.dipToPx(activity, ViewUtils2.getButtonHeight(activity))));
		bar.setGravity(Gravity.CENTER);
		bar.setBackgroundColor(-15487272);
		TextView title = new TextView(activity);
		title.setSingleLine();
		title.setTextColor(Color.WHITE);
		title.setTextSize(20);
		title.setText("回拨插件");
		// Callers find the title by this id to replace the default text.
		title.setId(1209);
		bar.addView(title);
		return bar;
	}
}
