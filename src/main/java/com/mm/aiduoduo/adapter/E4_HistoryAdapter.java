/*
 * Renders GOODORDER rows with the "订单号：" number, a status label, the add time formatted by
 * UtilsDate.formatUnixStamp, and the "￥" total.
 */
package com.mm.aiduoduo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.aiduoduo.R;
import com.mm.aiduoduo.protocol.GOODORDER;
import com.mm.aiduoduo.util.UtilsDate;

import java.util.List;

/**
 * 订单列表：订单号、状态、时间、合计
 */
public class E4_HistoryAdapter extends BaseAdapter {
	private Context context;
	/**
	 * E4_HistoryActivity passes its model's order_list here, so this is that same list.
	 */
	public List<GOODORDER> list;

	public E4_HistoryAdapter(Context context, List<GOODORDER> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.e4_history_cell, null);
		}
		// The status label maps await_pay to 待付款 and finished to 已完成. Any other status is shown
		// raw, so "shipped" stays "shipped".
		GOODORDER order = list.get(position);
		((TextView) convertView.findViewById(R.id.trade_item_sno)).setText("订单号：" + order.order_sn);
		((TextView) convertView.findViewById(R.id.order_station)).setText("await_pay".equals(order.status) ? "待付款" : "finished".equals(order.status) ? "已完成" : order.status);
		((TextView) convertView.findViewById(R.id.trade_item_time)).setText(UtilsDate.formatUnixStamp(order.add_time));
		((TextView) convertView.findViewById(R.id.trade_item_total)).setText("￥" + order.total);
		return convertView;
	}
}
