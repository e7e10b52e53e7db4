/*
 * Adapter with zero items. getCount is 0, so the list never asks for a row view, and returning
 * null from getView is never reached.
 */
package com.mm.aiduoduo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 空列表：列表只显示它的头部
 */
public class NullAdapter extends BaseAdapter {

	public NullAdapter(Context context) {
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
}
