/*
 * Builds the number bar shown above the keypad: a grey strip as tall as the height passed in, with
 * a divider on top and one row below it. The row holds a grey hint, a large number text that
 * starts hidden, a delete icon and its caption. Fixed IDs (1204 hint, 1203 number, 1602 icon) let
 * callers reach these with findViewById to switch between hint and number or handle the icon.
 */
package com.hk.garretra.viewutils;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PrefixBarBuilder {
	public static View buildPrefixBar(Activity activity, int idPrefixBar, int digitHeight) {
		LinearLayout layout = new LinearLayout(activity);
		// digitHeight is passed through ViewUtils2.dipToPx to give the bar height. The bar's own
		// ID is 1201.
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				ViewUtils2.dipToPx(activity, digitHeight)));
		layout.setId(1201);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundColor(Color.rgb(227, 227, 227));

		LinearLayout textLayout = new LinearLayout(activity);
		textLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		textLayout.setGravity(Gravity.CENTER_VERTICAL);

		TextView tipView = new TextView(activity);
		tipView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		// The hint is a single centred line that fills the row while the number view is hidden.
		tipView.setSingleLine(true);
		tipView.setId(1204);
		tipView.setTextColor(Color.GRAY);
		tipView.setTextSize(18.0f);
		tipView.setGravity(Gravity.CENTER);
		tipView.setText("固话加拨区号/国际长途请加拨00");

		TextView textView = new TextView(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, 1.0f);
		params.setMargins(ViewUtils2.dipToPx(activity, 5.0f), 0, 0, 0);
		textView.setLayoutParams(params);
		textView.setSingleLine(true);
		textView.setId(1203);
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(32.0f);
		textView.setGravity(Gravity.CENTER);
		// Starts as GONE. When shown, weight 1.0 lets it take the spare width in the row.
		textView.setVisibility(View.GONE);

		ImageView imageView = new ImageView(activity);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				ViewUtils2.dipToPx(activity, 30.0f),
				ViewUtils2.dipToPx(activity, 30.0f));
		// The icon is fixed at 30 by 30, with a margin of 5 on its left and 10 on its right before
		// the caption.
		params1.setMargins(ViewUtils2.dipToPx(activity, 5.0f), 0,
				ViewUtils2.dipToPx(activity, 10.0f), 0);
		imageView.setLayoutParams(params1);
		imageView.setImageBitmap(ViewUtils2.loadBitmap(activity, "dialdel.png"));
		imageView.setId(1602);

		textLayout.addView(tipView);
		textLayout.addView(textView);
		textLayout.addView(imageView);
		textLayout.addView(LabelViewFactory.createIconWord(activity, "删除", Color.GRAY));

		layout.addView(DividerFactory.createHorizontalDivider(activity, Color.rgb(170, 170, 170)));
		layout.addView(textLayout);

		return layout;
	}
}
