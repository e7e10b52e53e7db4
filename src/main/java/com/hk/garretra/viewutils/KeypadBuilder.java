/*
 * Builds a phone keypad in code: a grey vertical panel with a number bar on top, then four key
 * rows (1-3, 4-6, 7-9, then *, 0, #), each followed by a grey divider. buildKeypad picks the bar
 * height from the screen height and passes it to PrefixBarBuilder. Each row comes from
 * buildKeyRow, which hands each character to the digit, star or hash key builder. Every key gets a
 * fixed ID (1500-1509 for digits, 1510 for *, 1511 for #), so a caller can find it with
 * findViewById and attach click handling.
 */
package com.hk.garretra.viewutils;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class KeypadBuilder {
	/**
	 * idKeypad becomes the ID of the returned panel. The panel fills its parent.
	 */
	public static View buildKeypad(Activity activity, int idKeypad) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.rgb(227, 227, 227));
		layout.setId(idKeypad);
		int digitHeight;
		int screenHeight = ViewUtils2.getScreenHeight(activity);

		// Height bands: up to 480 gives 40, up to 800 gives 45, anything taller gives 50. For
		// example, a height of 800 gives 45 and 854 gives 50.
		if (screenHeight <= 480)
			digitHeight = 40;
		else if (screenHeight <= 800)
			digitHeight = 45;
		else
			digitHeight = 50;

		// The bar has a fixed height, while the four rows are FILL_PARENT with weight 1.0, so they
		// split whatever height the bar and dividers leave equally.
		layout.addView(PrefixBarBuilder.buildPrefixBar(activity,
				1202, digitHeight));
		layout.addView(DividerFactory.createHorizontalDivider(activity, Color.rgb(170, 170, 170)));
		// Passing true makes every digit key add a letters line beneath its number.
		layout.addView(buildKeyRow(activity, new char[] { '1', '2', '3' }, true));
		layout.addView(DividerFactory.createHorizontalDivider(activity, Color.rgb(170, 170, 170)));
		layout.addView(buildKeyRow(activity, new char[] { '4', '5', '6' }, true));
		layout.addView(DividerFactory.createHorizontalDivider(activity, Color.rgb(170, 170, 170)));
		layout.addView(buildKeyRow(activity, new char[] { '7', '8', '9' }, true));
		layout.addView(DividerFactory.createHorizontalDivider(activity, Color.rgb(170, 170, 170)));
		layout.addView(buildKeyRow(activity, new char[] { '*', '0', '#' }, true));
		layout.addView(DividerFactory.createHorizontalDivider(activity, Color.rgb(170, 170, 170)));

		return layout;
	}

	/**
	 * Each key in the row has weight 1.0, so keys share the width equally, and a vertical divider
	 * goes in front of every key after the first. A character other than 0-9, * or # adds no key,
	 * but the divider before it is still added.
	 */
	private static View buildKeyRow(Activity activity, char[] keys,
			boolean alpha) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
		layout.setBackgroundColor(Color.rgb(227, 227, 227));
		for (int i = 0; i < keys.length; i++) {
			if (i > 0)
				layout.addView(DividerFactory.createVerticalDivider(activity, Color.rgb(170, 170, 170)));
			if (keys[i] >= '0' && keys[i] <= '9') {
				layout.addView(buildDigitKey(activity, keys[i], alpha));
			} else if (keys[i] == '*') {
				layout.addView(buildStarKey(activity));
			} else if (keys[i] == '#') {
				layout.addView(buildHashKey(activity));
			}
		}

		return layout;
	}

	/**
	 * Returns a vertical cell with the digit in 30sp and, when alpha is true, a 12sp letters line
	 * below it. The cell ID is 1500 plus the digit, so '7' gives 1507, with letters PQRS.
	 */
	private static View buildDigitKey(Activity activity, char digit, boolean alpha) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
		layout.setBackgroundColor(Color.rgb(227, 227, 227));
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		
		// Replaces the background colour set just above with a drawable from
		// ViewUtils2.createStateList, built from the key grey and cyan.
		layout.setBackgroundDrawable(ViewUtils2.createStateList(activity, 0xffe3e3e3, Color.CYAN, 0xffe3e3e3, 0xffe3e3e3));

		TextView digitView = new TextView(activity);
		digitView.setLayoutParams(new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		digitView.setTextColor(Color.BLACK);
		digitView.setTextSize(30.0f);
		digitView.setGravity(Gravity.CENTER);

		TextView alphaView = null;
		
		if (alpha) {
			alphaView = new TextView(activity);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			// A negative top margin pulls the letters line up tight against the digit.
			params.setMargins(0, ViewUtils2.dipToPx(activity, -5.0f), 0, 0);
			alphaView.setLayoutParams(params);
			alphaView.setTextColor(Color.BLACK);
			alphaView.setTextSize(12.0f);
			alphaView.setGravity(Gravity.CENTER);
		}

		// Keys '1' and '0' get no letters, so their letters line is added but stays empty. A
		// character outside 0-9 leaves both the text and the cell ID unset.
		switch (digit) {
		case '1':
			digitView.setText("1");
			layout.setId(1501);
			break;
		case '2':
			digitView.setText("2");
			if (alpha && alphaView != null)
				alphaView.setText("ABC");
			layout.setId(1502);
			break;
		case '3':
			digitView.setText("3");
			if (alpha && alphaView != null)
				alphaView.setText("DEF");
			layout.setId(1503);
			break;
		case '4':
			digitView.setText("4");
			if (alpha && alphaView != null)
				alphaView.setText("GHI");
			layout.setId(1504);
			break;
		case '5':
			digitView.setText("5");
			if (alpha && alphaView != null)
				alphaView.setText("JKL");
			layout.setId(1505);
			break;
		case '6':
			digitView.setText("6");
			if (alpha && alphaView != null)
				alphaView.setText("MNO");
			layout.setId(1506);
			break;
		case '7':
			digitView.setText("7");
			if (alpha && alphaView != null)
				alphaView.setText("PQRS");
			layout.setId(1507);
			break;
		case '8':
			digitView.setText("8");
			if (alpha && alphaView != null)
				alphaView.setText("TUV");
			layout.setId(1508);
			break;
		case '9':
			digitView.setText("9");
			if (alpha && alphaView != null)
				alphaView.setText("WXYZ");
			layout.setId(1509);
			break;
		case '0':
			digitView.setText("0");
			layout.setId(1500);
			break;
		}

		// The digit is added first so the letters sit underneath it. alphaView is non-null exactly
		// when alpha is true, so the add below never receives null.
		layout.addView(digitView);

		if (alpha)
			layout.addView(alphaView);

		return layout;

	}

	/**
	 * The * key has ID 1510. It holds an image of height 20 from ViewUtils2.loadBitmap with
	 * shoutel.png (ID 1400), above a 12sp caption (ID 1401).
	 */
	private static View buildStarKey(Activity activity) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
		layout.setBackgroundColor(Color.rgb(227, 227, 227));
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);

		layout.setBackgroundDrawable(ViewUtils2.createStateList(activity, 0xffe3e3e3, Color.CYAN, 0xffe3e3e3, 0xffe3e3e3));
		layout.setId(1510);
		
		ImageView imageView = new ImageView(activity);				
		imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, ViewUtils2.dipToPx(activity, 20.0f)));
		imageView.setId(1400);
		imageView.setImageBitmap(ViewUtils2.loadBitmap(activity, "shoutel.png"));
		
		TextView textView = new TextView(activity);
		textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(12.0f);
		textView.setGravity(Gravity.CENTER);
		textView.setText("显号回拨");
		textView.setId(1401);

		layout.addView(imageView);
		layout.addView(textView);

		return layout;
	}

	/**
	 * Same shape as the * key, with IDs 1511, 1402 and 1403 and the image balance.png.
	 */
	private static View buildHashKey(Activity activity) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
		layout.setBackgroundColor(Color.rgb(227, 227, 227));
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);

		layout.setBackgroundDrawable(ViewUtils2.createStateList(activity, 0xffe3e3e3, Color.CYAN, 0xffe3e3e3, 0xffe3e3e3));
		layout.setId(1511);
		
		ImageView imageView = new ImageView(activity);				
		imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, ViewUtils2.dipToPx(activity, 20.0f)));
		imageView.setId(1402);
		imageView.setImageBitmap(ViewUtils2.loadBitmap(activity, "balance.png"));
		
		TextView textView = new TextView(activity);
		textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(12.0f);
		textView.setGravity(Gravity.CENTER);
		textView.setText("查询余额");
		textView.setId(1403);

		layout.addView(imageView);
		layout.addView(textView);

		return layout;
	}
}
