/*
 * Dismiss listener that throws a RuntimeException with an empty message whenever its dialog is
 * dismissed.
 */
package com.hk.garretra.viewutils;

import android.content.DialogInterface;

class DismissRejectListener implements DialogInterface.OnDismissListener {
	DismissRejectListener() {
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		throw new RuntimeException("");
	}
}
