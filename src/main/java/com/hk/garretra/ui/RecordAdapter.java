/*
 * Feeds ListItem call records to a ListView and supports a multi-select edit mode. getView reuses
 * rows through RecordHolder and shows either the contact name or the highlighted number, an icon
 * chosen by call type and the start time. In edit mode it also shows a gray or red delete marker,
 * depending on selection. Taps and long presses go to RecordClickListener and
 * EditLongClickListener, which read the row position from the panel's tag. Every change of mode or
 * selection ends with sendSelectionUpdate, which reports the mode and the ready count to the
 * handler.
 */
package com.hk.garretra.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk.garretra.model.CallRecord;
import com.hk.garretra.model.ListItem;
import com.hk.garretra.resolve.PendingCalls;
import com.hk.garretra.viewutils.RecordViewFactory;
import com.hk.garretra.viewutils.ViewUtils2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecordAdapter extends BaseAdapter {
	
	Handler handler;
	Activity activity;
	private String keyword;
	@SuppressWarnings("rawtypes")
	List items = new ArrayList();
	/**
	 * Package-visible because both listeners read it directly.
	 */
	boolean editMode = false;
	
	public RecordAdapter(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}
	
	final void sendSelectionUpdate() {
		// The count comes from PendingCalls.countReady, not from the selected flags in items, and
		// is 0 whenever edit mode is off.
		int selected = editMode ? PendingCalls.countReady() : 0;
		Message setmsg = new Message();
		// 通知编辑状态及选中数量
		setmsg.what = 1109;
		// Message 1109 carries arg1 = 1 when edit mode is on and arg2 = the count, e.g. edit mode
		// with 3 ready gives 1 and 3.
		setmsg.arg1 = editMode ? 1 : 0;
		setmsg.arg2 = selected;
		this.handler.sendMessage(setmsg);
	}
	
	public void setKeyword(String keyword) {
		this.keyword = keyword;
		notifyDataSetChanged();
	}
	
	@SuppressWarnings("rawtypes")
	public void setItems(List items) {
		if (items == null) {
			this.items.clear();
		} else {
			this.items = items;
		}
		notifyDataSetChanged();
	}
	
	public void setEditMode(boolean edit) {
		this.editMode = edit;
		// Leaving edit mode clears the selection of every record, while entering it keeps existing
		// flags; every item must hold a CallRecord.
		if (!this.editMode) {
			for (int i = 0; i < this.items.size(); i++) {
				ListItem item = (ListItem)this.items.get(i);
				CallRecord record = (CallRecord)item.data;
				record.setSelected(false);
			}
		}
		// The list is redrawn before the handler hears the new mode and count.
		notifyDataSetChanged();
		sendSelectionUpdate();
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.size() > 0 ? items.get(i) : null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		RecordHolder holder;
		ListItem item = (ListItem)items.get(position);
		CallRecord record = (CallRecord)item.data;
		if (convertView == null) {
			// 第一次，创建View，新建RecordHolder把View中需要更新的关联起来
			view = RecordViewFactory.createRecordView(activity, -1);
			holder = new RecordHolder();
			holder.typeIcon = (ImageView)view.findViewById(1303);
			holder.nameText = (TextView)view.findViewById(1304);
			holder.numberText = (TextView)view.findViewById(1305);
			holder.timeText = (TextView)view.findViewById(1306);
			holder.deleteIcon = (ImageView)view.findViewById(1316);
			view.findViewById(1301).setTag(position);
			view.setTag(holder);
		} else {
			// 非第一次，从View中取出RecordHolder，实现View缓冲
			view = convertView;
			holder = (RecordHolder)view.getTag();
			// The tag is refreshed on recycled rows so clicks resolve to the current position.
			view.findViewById(1301).setTag(position);
		}
		// 若通话记录的号码无法在电话簿信息中找到，就认为它是非电话簿号码	
		if (item.getName().length() > 0 && !item.getName().equals(item.getDisplayName())) {
			// 电话簿号码
			holder.nameText.setText(ViewUtils2.highlightSegment(item.getName(), keyword));
			holder.nameText.setVisibility(View.VISIBLE);
			holder.numberText.setVisibility(View.GONE);
		} else {
			// 非电话簿号码
			holder.nameText.setText("未知");
			holder.numberText.setText(ViewUtils2.highlightText(item.getDisplayName(), keyword));
			holder.nameText.setVisibility(View.GONE);
			holder.numberText.setVisibility(View.VISIBLE);
		}
		// 显示通话呼叫状态的图标
		String typeFileName = "call_out.png";
		// The default covers type 2 and any other value not listed.
		switch (record.getCallType()) {
		case 1: // 呼入，已接
			typeFileName = "call_answer.png";
			break;
		case 3: // 呼入，未接
			typeFileName = "call_miss.png";
			break;
		default: // 呼出
			typeFileName = "call_out.png";
			break;
		}
		holder.typeIcon.setImageBitmap(ViewUtils2.loadBitmap(activity, typeFileName));	
		// 更新通话时间的值
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");	
		String timeText = format.format(new Date(record.getStartTime()));
		holder.timeText.setText(timeText);
		if (editMode) {
			String deleteFileName = "delete_gray.png";
			if (record.isSelected()) {
				deleteFileName = "delete_red.png";
			}
			holder.deleteIcon.setImageBitmap(ViewUtils2.loadBitmap(activity, deleteFileName));
			holder.deleteIcon.setVisibility(View.VISIBLE);
		} else {
			holder.deleteIcon.setVisibility(View.GONE);
		}
		View panelView = view.findViewById(1301);
		// New listeners on each bind; both read the position from the panel's tag when fired.
		panelView.setOnClickListener(new RecordClickListener(this));
		panelView.setOnLongClickListener(new EditLongClickListener(this));
		return view;
	}
}
