/*
 * Shows the order list and routes a tap by the order's status. onCreate builds the adapter on
 * orderModel.order_list itself, so the adapter draws whatever that list holds; this relies on the
 * model updating that same list in place. The /order/list response only tells the adapter to
 * redraw. An await_pay order opens EditOrderActivity and a finished one opens ProductEvaluate,
 * each with the order_id and started for a result. Result code 20 or 30 triggers a fresh fetch.
 */
package com.mm.aiduoduo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.external.androidquery.callback.AjaxStatus;
import com.mm.BeeFramework.model.BusinessResponse;
import com.mm.aiduoduo.R;
import com.mm.aiduoduo.adapter.E4_HistoryAdapter;
import com.mm.aiduoduo.model.OrderModel;
import com.mm.aiduoduo.protocol.GOODORDER;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单：待付款的订单可改支付方式，已完成的可评价；改完或评价后刷新列表
 */
public class E4_HistoryActivity extends BaseTopViewActivity implements BusinessResponse, AdapterView.OnItemClickListener {
	private OrderModel orderModel;
	private E4_HistoryAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e4_history);
		initTopView();
		top_view_text.setText("我的订单");
		orderModel = new OrderModel(this);
		// Registered before the first fetch so that its response reaches OnMessageResponse.
		orderModel.addResponseListener(this);
		adapter = new E4_HistoryAdapter(this, orderModel.order_list);
		ListView trade_list = (ListView) findViewById(R.id.trade_list);
		trade_list.setAdapter(adapter);
		trade_list.setOnItemClickListener(this);
		// The list shows nothing until this response arrives.
		orderModel.fetchOrderList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes order_list directly, which works because the adapter rows map
		// one-to-one onto that same list.
		GOODORDER order = orderModel.order_list.get(position);
		Intent intent;
		if ("await_pay".equals(order.status)) {
			intent = new Intent(this, EditOrderActivity.class);
		} else if ("finished".equals(order.status)) {
			intent = new Intent(this, ProductEvaluate.class);
		} else {
			// Any other status opens no screen.
			return;
		}
		intent.putExtra("order_id", order.order_id);
		// Request code 1 is never checked on return; only the result code decides.
		startActivityForResult(intent, 1);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only codes 20 and 30 refetch; any other result, such as a plain back press, leaves the
		// list as it is.
		if (resultCode == 30 || resultCode == 20) {
			orderModel.fetchOrderList();
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		// Matched by suffix, so other responses from this model cause no redraw.
		if (url.endsWith("/order/list")) {
			adapter.notifyDataSetChanged();
		}
	}
}
