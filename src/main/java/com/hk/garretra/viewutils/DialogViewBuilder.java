/*
 * Builds dialog content views in code as LinearLayout trees: a black title strip, a white dialog
 * with one button, and a white dialog with two side-by-side buttons. Each builder returns only the
 * outer layout and sets no text. The children carry fixed IDs (2000 title, 2001 message or title
 * text, 2002 and 2003 buttons), so the caller can reach them with findViewById to fill in text and
 * listeners. The flag argument sets only the gravity of the message or title text.
 */
package com.hk.garretra.viewutils;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DialogViewBuilder {
	/**
	 * Returns a full-width black strip holding one white 16sp text view. That text view has ID
	 * 2001, the same ID the two dialog builders give their message view.
	 */
	public static View buildTitle(Activity activity, int flag) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.setBackgroundColor(Color.BLACK);

		TextView textView = new TextView(activity);
		textView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Vertical padding of 20 is twice the horizontal 10, so the strip is noticeably taller
		// than a single line of text.
		textView.setPadding(ViewUtils2.dipToPx(activity, 10.0f),
				ViewUtils2.dipToPx(activity, 20.0f),
				ViewUtils2.dipToPx(activity, 10.0f),
				ViewUtils2.dipToPx(activity, 20.0f));
		textView.setGravity(flag);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(16.0f);
		textView.setId(2001);

		layout.addView(textView);
		return layout;
	}

	/**
	 * Stacks title, message, a grey divider and one full-width button, top to bottom, in an inner
	 * vertical column with 10 of padding on every side, inside a white outer layout.
	 */
	public static View buildButtonDialog(Activity activity, int flag) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.setBackgroundColor(Color.WHITE);

		LinearLayout subLayout = new LinearLayout(activity);
		LinearLayout.LayoutParams subParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		subLayout.setOrientation(LinearLayout.VERTICAL);
		subLayout.setPadding(ViewUtils2.dipToPx(activity, 10.0f),
				ViewUtils2.dipToPx(activity, 10.0f),
				ViewUtils2.dipToPx(activity, 10.0f),
				ViewUtils2.dipToPx(activity, 10.0f));

		TextView textView = new TextView(activity);
		textView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		textView.setPadding(ViewUtils2.dipToPx(activity, 0.0f),
				ViewUtils2.dipToPx(activity, 0.0f),
				ViewUtils2.dipToPx(activity, 0.0f),
				ViewUtils2.dipToPx(activity, 0.0f));
		// The title is always centred; only the message gravity follows the caller's flag.
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(20.0f);
		textView.setId(2000);

		TextView messageView = new TextView(activity);
		messageView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		messageView.setPadding(ViewUtils2.dipToPx(activity, 0.0f),
				ViewUtils2.dipToPx(activity, 20.0f),
				ViewUtils2.dipToPx(activity, 0.0f),
				ViewUtils2.dipToPx(activity, 20.0f));
		messageView.setGravity(flag);
		messageView.setTextColor(Color.BLACK);
		messageView.setTextSize(16.0f);
		messageView.setId(2001);

		Button button = new Button(activity);
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// A top margin of 5 separates the button from the divider above it.
		buttonParams.setMargins(0, ViewUtils2.dipToPx(activity, 5.0f), 0, 0);
		button.setLayoutParams(buttonParams);
		button.setTextColor(Color.WHITE);
		button.setTextSize(18.0f);
		// The background comes from ViewUtils2.createStateList with the same blue and cyan as the
		// buttons in buildDualButtonDialog, so every dialog button looks alike.
		button.setBackgroundDrawable(ViewUtils2.createStateList(activity,
				0xff13aed8, Color.CYAN, 0xff13aed8, 0xff13aed8));
		button.setId(2002);

		subLayout.addView(textView);
		subLayout.addView(messageView);
		subLayout.addView(DividerFactory.createHorizontalDivider(activity, Color.rgb(170, 170, 170)));
		subLayout.addView(button);

		layout.addView(subLayout);
		return layout;
	}

	/**
	 * Same structure as buildButtonDialog, except that the message is 18sp instead of 16sp and the
	 * single button becomes a horizontal row of two buttons: ID 2002 on the left and 2003 on the
	 * right.
	 */
	public static View buildDualButtonDialog(Activity activity, int flag) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.setBackgroundColor(Color.WHITE);

		LinearLayout subLayout = new LinearLayout(activity);
		LinearLayout.LayoutParams subParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		subLayout.setOrientation(LinearLayout.VERTICAL);
		subLayout.setPadding(ViewUtils2.dipToPx(activity, 10.0f),
				ViewUtils2.dipToPx(activity, 10.0f),
				ViewUtils2.dipToPx(activity, 10.0f),
				ViewUtils2.dipToPx(activity, 10.0f));

		TextView textView = new TextView(activity);
		textView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		textView.setPadding(ViewUtils2.dipToPx(activity, 0.0f),
				ViewUtils2.dipToPx(activity, 0.0f),
				ViewUtils2.dipToPx(activity, 0.0f),
				ViewUtils2.dipToPx(activity, 0.0f));
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(20.0f);
		textView.setId(2000);

		TextView messageView = new TextView(activity);
		messageView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		messageView.setPadding(ViewUtils2.dipToPx(activity, 0.0f),
				ViewUtils2.dipToPx(activity, 20.0f),
				ViewUtils2.dipToPx(activity, 0.0f),
				ViewUtils2.dipToPx(activity, 20.0f));
		messageView.setGravity(flag);
		messageView.setTextColor(Color.BLACK);
		messageView.setTextSize(18.0f);
		messageView.setId(2001);

		// The row uses LinearLayout's default horizontal orientation, so the two buttons sit side
		// by side.
		LinearLayout buttonLayout = new LinearLayout(activity);
		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		Button button1 = new Button(activity);
		// Both buttons are FILL_PARENT with weight 1.0, which still splits the row evenly: a 400
		// px row gives each 400 - 400/2 = 200 px.
		LinearLayout.LayoutParams button1Params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		// A right margin of 5 on the left button and a left margin of 5 on the right button leave
		// a gap of 10 between them.
		button1Params.setMargins(0, ViewUtils2.dipToPx(activity, 5.0f),
				ViewUtils2.dipToPx(activity, 5.0f), 0);
		button1.setLayoutParams(button1Params);
		button1.setTextColor(Color.WHITE);
		button1.setTextSize(18.0f);
		button1.setBackgroundDrawable(ViewUtils2.createStateList(activity,
				0xff13aed8, Color.CYAN, 0xff13aed8, 0xff13aed8));
		button1.setId(2002);

		Button button2 = new Button(activity);
		LinearLayout.LayoutParams button2Params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		button2Params.setMargins(ViewUtils2.dipToPx(activity, 5.0f),
				ViewUtils2.dipToPx(activity, 5.0f), 0, 0);
		button2.setLayoutParams(button2Params);
		button2.setTextColor(Color.WHITE);
		button2.setTextSize(18.0f);
		button2.setBackgroundDrawable(ViewUtils2.createStateList(activity,
				0xff13aed8, Color.CYAN, 0xff13aed8, 0xff13aed8));
		button2.setId(2003);

		buttonLayout.addView(button1);
		buttonLayout.addView(button2);

		subLayout.addView(textView);
		subLayout.addView(messageView);
		subLayout.addView(DividerFactory.createHorizontalDivider(activity, Color.rgb(170, 170, 170)));
		subLayout.addView(buttonLayout);

		layout.addView(subLayout);
		return layout;
	}
}
