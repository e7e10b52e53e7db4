/*
 * Makes 1-pixel lines whose direction is chosen at measure time from the parent's orientation.
 */
package com.hk.garretra.viewutils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 1 像素的分隔线：在横向的父布局中为竖线，在纵向的父布局中为横线
 */
public class DividerFactory {
	public static View createDivider(Activity activity, int color, int id, int left, int top, int right, int bottom) {
		// The parent must be a LinearLayout, since onMeasure casts it; in a horizontal parent the
		// line is 1 px wide and as tall as offered, otherwise 1 px tall and as wide as offered.
		View line = new View(activity) {
			protected void onMeasure(int widthSpec, int heightSpec) {
				boolean across = ((LinearLayout) getParent()).getOrientation() == LinearLayout.HORIZONTAL;
				setMeasuredDimension(across ? 1 : MeasureSpec.getSize(widthSpec), across ? MeasureSpec.getSize(heightSpec) : 1);
			}
		};
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(left, top, right, bottom);
		line.setLayoutParams(params);
		line.setBackgroundColor(color);
		// Passing -1 leaves the view without an id.
		if (id != -1)
			line.setId(id);
		return line;
	}

	/**
	 * This overload and the three below all build the same view, with no id and no margins, so the
	 * parent alone sets the direction.
	 */
	public static View createDivider(Activity activity, int color) {
		return createDivider(activity, color, -1, 0, 0, 0, 0);
	}

	public static View createSeparator(Activity activity, int color) {
		return createDivider(activity, color);
	}

	public static View createHorizontalDivider(Activity activity, int color) {
		return createDivider(activity, color);
	}

	public static View createVerticalDivider(Activity activity, int color) {
		return createDivider(activity, color);
	}
}
