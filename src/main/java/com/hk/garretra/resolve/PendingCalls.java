/*
 * Counts selected call records by scanning CallRecordStore.records and casting each item's data to
 * CallRecord; an empty store gives 0.
 */
package com.hk.garretra.resolve;

import com.hk.garretra.model.CallRecord;
import com.hk.garretra.model.ListItem;

public class PendingCalls {
	// 编辑状态下选中的通话记录数
	public static int countReady() {
		int count = 0;
		for (ListItem item : CallRecordStore.records) {
			if (((CallRecord) item.data).isSelected())
				count++;
		}
		return count;
	}
}
