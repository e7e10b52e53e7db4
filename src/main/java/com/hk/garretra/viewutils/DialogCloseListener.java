package com.hk.garretra.viewutils;

import android.app.Dialog;
import android.view.View;

class DialogCloseListener implements View.OnClickListener {
	private final Dialog dialog;

	DialogCloseListener(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
