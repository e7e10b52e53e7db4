/*
 * On click, sets flags[0] to 1 and then dismisses the dialog, so whoever shares the array can see
 * that this click closed it.
 */
package com.hk.garretra.viewutils;

import android.app.Dialog;
import android.view.View;

class DismissFlagListener implements View.OnClickListener {
	private final int[] flags;
	private final Dialog dialog;

	DismissFlagListener(int[] flags, Dialog dialog) {
		this.flags = flags;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		flags[0] = 1;
		dialog.dismiss();
	}
}
