/*
 * Shows each keyword string of the list in a d2_searchkey_list_item row.
 */
package com.mm.aiduoduo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.aiduoduo.R;

import java.util.ArrayList;

public class D2_SearchKeyListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, so getItem returns the same keyword string the row shows.
	 */
	private ArrayList<String> list;

	public D2_SearchKeyListAdapter(Context context, ArrayList<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row keeps its layout, and only the keyword text is reset.
			convertView = LayoutInflater.from(context).inflate(R.layout.d2_searchkey_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.search_keyword)).setText(list.get(position));
		return convertView;
	}
}
