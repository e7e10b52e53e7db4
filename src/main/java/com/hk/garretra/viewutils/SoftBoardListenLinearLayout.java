/*
 * LinearLayout that forwards every size change to one optional SoftBoardListener after the base
 * class handles it; setting a new listener replaces the old one, and null stops forwarding.
 */
package com.hk.garretra.viewutils;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 尺寸变化（软键盘弹出或收起）时通知监听者
 */
public class SoftBoardListenLinearLayout extends LinearLayout {
	private SoftBoardListener listener;

	public SoftBoardListenLinearLayout(Context context) {
		super(context);
	}

	public void setSoftBoardListener(SoftBoardListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (listener != null)
			listener.onSizeChanged(w, h, oldw, oldh);
	}
}
