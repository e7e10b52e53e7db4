/*
 * Builds, but does not show, a styled dialog with a message; callers show and dismiss it through
 * the public mDialog.
 */
package com.mm.BeeFramework.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mm.aiduoduo.R;

/**
 * 请求进行中显示的等待框
 */
public class MyProgressDialog {
	public Dialog mDialog;

	public MyProgressDialog(Context context, String message) {
		View view = View.inflate(context, R.layout.progress_view, null);
		((TextView) view.findViewById(R.id.progress_message)).setText(message);
		mDialog = new Dialog(context, R.style.dialog);
		mDialog.setContentView(view);
		// The back key can still cancel it, since only outside touches are turned off.
		mDialog.setCanceledOnTouchOutside(false);
	}
}
