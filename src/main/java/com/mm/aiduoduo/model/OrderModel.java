/*
 * Fetches the user's orders and the details of one order, and sends changes to an order's payment,
 * shipping, total and comment. All three requests carry the SESSION singleton as JSON in the
 * sessionstr parameter. fetchOrderList fills order_list, and retrieveOrderInfo fills good_order,
 * payment_list and shipping_list from one response. Listeners are notified for any non-null
 * response; only the data fields depend on succeed being 1.
 */
package com.mm.aiduoduo.model;

import android.content.Context;
import android.util.Log;

import com.external.androidquery.callback.AjaxStatus;
import com.mm.BeeFramework.model.BaseModel;
import com.mm.aiduoduo.protocol.GOODORDER;
import com.mm.aiduoduo.protocol.PAYMENT;
import com.mm.aiduoduo.protocol.SESSION;
import com.mm.aiduoduo.protocol.SHIPPING;
import com.mm.aiduoduo.protocol.STATUS;
import com.mm.aiduoduo.sys.AiduoduoCallback;
import com.mm.aiduoduo.sys.JSONContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单信息，修改订单的支付及配送方式；成功与否由界面看 status
 */
public class OrderModel extends BaseModel {
	private static final String TAG = "OrderModel";

	public GOODORDER good_order;
	public ArrayList<PAYMENT> payment_list = new ArrayList<PAYMENT>();
	public ArrayList<SHIPPING> shipping_list = new ArrayList<SHIPPING>();
	public ArrayList<GOODORDER> order_list = new ArrayList<GOODORDER>();

	public OrderModel(Context context) {
		super(context);
	}

	public void fetchOrderList() {
		AiduoduoCallback<JSONObject> cb = new AiduoduoCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				OrderModel.this.callback(url, jo, status);
				try {
					if (jo != null) {
						STATUS s = JSONContext.instance().parseItem(jo.getJSONObject("status"), STATUS.class);
						// On failure order_list keeps its previous contents, yet OnMessageResponse
						// below still fires.
						if (s != null && s.succeed == 1) {
							order_list.clear();
							order_list.addAll(JSONContext.instance().parseList(jo.getJSONObject("data").getJSONArray("order_list"), GOODORDER.class));
						}
						OnMessageResponse(url, jo, status);
					}
				} catch (JSONException e) {
					Log.w(TAG, e.getMessage());
				}
			}
		};
		// SESSION.getInstance() creates a session with a null uid if none exists. In that case the
		// sent value is {}, because org.json drops null values.
		cb.url("/order/list").type(JSONObject.class).param("sessionstr", SESSION.getInstance().toJsonString());
		aq.ajax(cb);
	}

	public void retrieveOrderInfo(String order_id) {
		AiduoduoCallback<JSONObject> cb = new AiduoduoCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				OrderModel.this.callback(url, jo, status);
				try {
					if (jo != null) {
						STATUS s = JSONContext.instance().parseItem(jo.getJSONObject("status"), STATUS.class);
						if (s != null && s.succeed == 1) {
							// All three keys must be present, or JSONException is thrown partway
							// and the notification is skipped. For example, a missing
							// shipping_list leaves good_order and payment_list already replaced
							// and shipping_list cleared.
							JSONObject data = jo.getJSONObject("data");
							good_order = JSONContext.instance().parseItem(data.getJSONObject("order"), GOODORDER.class);
							payment_list.clear();
							payment_list.addAll(JSONContext.instance().parseList(data.getJSONArray("payment_list"), PAYMENT.class));
							shipping_list.clear();
							shipping_list.addAll(JSONContext.instance().parseList(data.getJSONArray("shipping_list"), SHIPPING.class));
						}
						OnMessageResponse(url, jo, status);
					}
				} catch (JSONException e) {
					Log.w(TAG, e.getMessage());
				}
			}
		};
		cb.url("/order/info").type(JSONObject.class).param("sessionstr", SESSION.getInstance().toJsonString())
				.param("order_id", order_id);
		aq.ajax(cb);
	}

	/**
	 * payment and shipping must be non-null, because their ids are read while the parameters are
	 * built, before any request is sent.
	 */
	public void updateOrderInfo(String order_id, PAYMENT payment, SHIPPING shipping, float total, String comment) {
		AiduoduoCallback<JSONObject> cb = new AiduoduoCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				OrderModel.this.callback(url, jo, status);
				try {
					// No field of this model changes here, and the status is not parsed.
					if (jo != null) {
						OnMessageResponse(url, jo, status);
					}
				} catch (JSONException e) {
					Log.w(TAG, e.getMessage());
				}
			}
		};
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("sessionstr", SESSION.getInstance().toJsonString());
		params.put("order_id", order_id);
		params.put("pay_id", payment.pay_id);
		params.put("shipping_id", shipping.shipping_id);
		params.put("total", total);
		params.put("comment", comment);
		cb.url("/order/update").type(JSONObject.class).params(params);
		aq.ajax(cb);
	}
}
