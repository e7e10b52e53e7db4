package com.hk.garretra.viewutils;

import android.content.DialogInterface;

class DismissRejectListenerFour implements DialogInterface.OnDismissListener {
	DismissRejectListenerFour() {
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		throw new RuntimeException("");
	}
}
