package com.hk.garretra.viewutils;

import android.content.DialogInterface;

class DismissRejectListenerThree implements DialogInterface.OnDismissListener {
	DismissRejectListenerThree() {
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		throw new RuntimeException("");
	}
}
