/*
 * A long press on a record row vibrates the device for 30 ms and toggles RecordAdapter's edit
 * mode; returning true marks the press as consumed.
 */
package com.hk.garretra.ui;

import android.view.View;

import com.hk.garretra.resolve.PhoneUtils;

class EditLongClickListener implements View.OnLongClickListener {
	
	final RecordAdapter adapter;
	
	EditLongClickListener(RecordAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onLongClick(View v) {
		PhoneUtils.vibrateDevice(adapter.activity, 30);
		adapter.setEditMode(!adapter.editMode);
		return true;
	}
}
