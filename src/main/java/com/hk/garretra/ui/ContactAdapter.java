/*
 * Feeds ListItem contacts to a ListView. getView reuses row views through a ContactHolder and
 * highlights the search keyword in the name and number. It shows a letter header on the first row
 * of each sort-letter group and hides the divider on the last row of each group. Each row's dial
 * button carries its position as a tag, which DialClickListener reads back to post the number to
 * the handler.
 */
package com.hk.garretra.ui;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk.garretra.model.ListItem;
import com.hk.garretra.resolve.CallRecordStore;
import com.hk.garretra.viewutils.ContactViewBuilder;
import com.hk.garretra.viewutils.ViewUtils2;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends BaseAdapter {
	
	Handler handler;
	private Activity activity;
	private String keyword;
	/**
	 * Raw list of ListItem, also read directly by DialClickListener through package access.
	 */
	List items = new ArrayList();
	
	public ContactAdapter(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}
	
	public void setKeyword(String keyword) {
		this.keyword = keyword;
		notifyDataSetChanged();
	}
	
	@SuppressWarnings("rawtypes")
	public void setItems(List items) {
		// Null clears the current list. A non-null list is kept by reference, so later changes by
		// the caller appear on the next redraw.
		if (items == null) {
			this.items.clear();
		} else {
			this.items = items;
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		// Returns null only when the list is empty; an out-of-range index on a non-empty list
		// still throws.
		return items.size() > 0 ? items.get(i) : null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ContactHolder holder;
		ListItem item = (ListItem)items.get(position);
		if (convertView == null) {
			// 第一次，创建View，新建ContactHolder把View中需要更新的关联起来
			view = ContactViewBuilder.createContactView(activity, -1);
			holder = new ContactHolder();
			holder.letterText = (TextView)view.findViewById(1302);
			holder.avatar = (ImageView)view.findViewById(1303);
			holder.nameText = (TextView)view.findViewById(1304);
			holder.numberText = (TextView)view.findViewById(1305);
			holder.divider = view.findViewById(1307);
			// The position tag is set on both paths, so a recycled view carries the current row's
			// position.
			view.findViewById(1300).setTag(position);
			view.setTag(holder);
		} else {
			// 非第一次，从View中取出ContactHolder，实现View缓冲
			view = convertView;
			holder = (ContactHolder)view.getTag();
			View btnView = view.findViewById(1300);
			btnView.setTag(position);
		}
		// 更新电话簿信息值
		if (item.getName().length() > 0 && !item.getName().equals(item.getDisplayName())) {
			holder.nameText.setText(ViewUtils2.highlightSegment(item.getName(), keyword));
		} else {
			holder.nameText.setText("未知");
		}
		holder.numberText.setText(ViewUtils2.highlightText(item.getDisplayName(), keyword));		
		// 更新索引标签显示
		char letter = CallRecordStore.getSortLetter(item.getSortKey());
		// Row 0 compares against a space. With sort letters a, a, b, rows 0 and 2 get headers "A"
		// and "B", and row 0 is the only one whose divider stays visible.
		char lastLetter = position > 0 ? CallRecordStore.getSortLetter(((ListItem)items.get(position-1)).getSortKey()) : ' ';		
		if (letter != lastLetter) {
			String sortTagText = (letter + "").toUpperCase();
			holder.letterText.setVisibility(View.VISIBLE);
			holder.letterText.setText(sortTagText);
		} else {
			holder.letterText.setVisibility(View.GONE);
		}
		char nextLetter = position + 1 < items.size() ? CallRecordStore.getSortLetter(((ListItem)items.get(position + 1)).getSortKey()) : ' ';
		if (letter != nextLetter) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}
		// A new listener is attached on every bind; it reads the position from the tag at click
		// time, not at bind time.
		view.findViewById(1300).setOnClickListener(new DialClickListener(this));
		return view;
	}
}
