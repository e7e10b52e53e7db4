/*
 * In edit mode a tap toggles the record's selection, redraws the list and reports the new count.
 * Otherwise it sends the row's shown number to the handler as message 1010 after 100 ms.
 * Exceptions, such as a missing tag or a position beyond the list, are swallowed.
 */
package com.hk.garretra.ui;

import android.os.Message;
import android.view.View;

import com.hk.garretra.model.CallRecord;
import com.hk.garretra.model.ListItem;

class RecordClickListener implements View.OnClickListener {
	
	final RecordAdapter adapter;
	
	RecordClickListener(RecordAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		try {
			int position = (Integer)v.getTag();
			ListItem item = (ListItem)adapter.items.get(position);
			CallRecord record = (CallRecord)item.data;
			if (adapter.editMode) {
				record.setSelected(!record.isSelected());
				adapter.notifyDataSetChanged();
				adapter.sendSelectionUpdate();
			} else {
				Message msg = new Message();
				// 将号码发送给处理器
				msg.what = 1010;
				msg.obj = item.getDisplayName();
				adapter.handler.sendMessageDelayed(msg, 100);
			}
		} catch (Exception ex) {
		}
	}
}
