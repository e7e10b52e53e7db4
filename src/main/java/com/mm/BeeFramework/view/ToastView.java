/*
 * Toast with a custom layout showing the given text: the constructor inflates the view and sets a
 * short duration, and the other methods pass gravity, duration and show straight to the wrapped
 * Toast.
 */
package com.mm.BeeFramework.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.aiduoduo.R;

public class ToastView {
	private Toast toast;

	public ToastView(Context context, String text) {
		View view = View.inflate(context, R.layout.toast_view, null);
		((TextView) view.findViewById(R.id.toast_text)).setText(text);
		toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
	}

	public void setGravity(int gravity, int xOffset, int yOffset) {
		toast.setGravity(gravity, xOffset, yOffset);
	}

	public void setDuration(int duration) {
		toast.setDuration(duration);
	}

	public void show() {
		toast.show();
	}
}
