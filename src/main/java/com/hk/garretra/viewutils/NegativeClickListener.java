/*
 * Negative-button handler: writes 0 into the shared array's first slot, then dismisses the dialog,
 * so whoever holds the array can read the choice.
 */
package com.hk.garretra.viewutils;

import android.app.Dialog;
import android.view.View;

class NegativeClickListener implements View.OnClickListener {
	private final int[] flags;
	private final Dialog dialog;

	NegativeClickListener(int[] flags, Dialog dialog) {
		this.flags = flags;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		flags[0] = 0;
		dialog.dismiss();
	}
}
