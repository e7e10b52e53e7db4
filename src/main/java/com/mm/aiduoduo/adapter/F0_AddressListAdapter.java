/*
 * Renders address rows with consignee, province, city, district and detail, and marks the row
 * whose default_address is 1. When flag is 1, tapping a row's address_manage_item_layout sends
 * parentHandler a Message with what 1 and arg1 set to that address's id. The owner decides what to
 * do with it.
 */
package com.mm.aiduoduo.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.aiduoduo.R;
import com.mm.aiduoduo.protocol.ADDRESS;

import java.util.ArrayList;

/**
 * 收货地址列表; flag 为 1 时点一行即选它为默认地址 (交给 parentHandler)
 */
public class F0_AddressListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ADDRESS> list;
	private int flag;
	/**
	 * Must be set before any row is tapped when flag is 1, because onClick calls it without a null
	 * check.
	 */
	public Handler parentHandler;

	public F0_AddressListAdapter(Context context, ArrayList<ADDRESS> list, int flag) {
		this.context = context;
		this.list = list;
		this.flag = flag;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.f0_address_cell, null);
		}
		final ADDRESS address = list.get(position);
		((TextView) convertView.findViewById(R.id.address_manage_item_name)).setText(address.consignee);
		((TextView) convertView.findViewById(R.id.address_manage_item_province)).setText(address.province_name);
		((TextView) convertView.findViewById(R.id.address_manage_item_city)).setText(address.city_name);
		((TextView) convertView.findViewById(R.id.address_manage_item_county)).setText(address.district_name);
		((TextView) convertView.findViewById(R.id.address_manage_item_detail)).setText(address.address);
		// Set on every bind so a recycled row does not keep the previous address's default mark.
		convertView.findViewById(R.id.address_manage_itme_select).setVisibility(address.default_address == 1 ? View.VISIBLE : View.GONE);
		// flag does not change for the adapter's life, so either every row gets a listener or none
		// does.
		if (flag == 1) {
			// The listener is replaced on each bind so the tap reports the address the row
			// currently shows.
			convertView.findViewById(R.id.address_manage_item_layout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = 1;
					// address.id is parsed as an integer: "42" gives arg1 42, and a non-numeric id
					// throws NumberFormatException.
					msg.arg1 = Integer.valueOf(address.id);
					parentHandler.sendMessage(msg);
				}
			});
		}
		return convertView;
	}
}
