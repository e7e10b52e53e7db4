package com.hk.garretra.viewutils;

import android.content.DialogInterface;

class DismissRejectListenerTwo implements DialogInterface.OnDismissListener {
	DismissRejectListenerTwo() {
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		throw new RuntimeException("");
	}
}
