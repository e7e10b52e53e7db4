/*
 * Network model for addresses. Each method builds an AiduoduoCallback carrying the session string
 * and sends it through aq. On reply it first hands the result to BaseModel.callback and then may
 * notify listeners through OnMessageResponse. getAddressList and addressDefault notify only when
 * status.succeed is 1, while addAddress notifies on any non-null reply. getAddressList refills
 * addressList in place.
 */
package com.mm.aiduoduo.model;

import android.content.Context;
import android.util.Log;

import com.external.androidquery.callback.AjaxStatus;
import com.mm.BeeFramework.model.BaseModel;
import com.mm.aiduoduo.protocol.ADDRESS;
import com.mm.aiduoduo.protocol.SESSION;
import com.mm.aiduoduo.protocol.STATUS;
import com.mm.aiduoduo.sys.AiduoduoCallback;
import com.mm.aiduoduo.sys.JSONContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址列表及设为默认地址
 */
public class AddressModel extends BaseModel {
	private static final String TAG = "AddressModel";

	/**
	 * This list object is cleared and refilled but never replaced, so an adapter built on it stays
	 * in step.
	 */
	public ArrayList<ADDRESS> addressList = new ArrayList<ADDRESS>();

	public AddressModel(Context context) {
		super(context);
	}

	public void getAddressList() {
		AiduoduoCallback<JSONObject> cb = new AiduoduoCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				// The base callback runs first, whatever the reply holds.
				AddressModel.this.callback(url, jo, status);
				try {
					if (jo != null) {
						STATUS s = JSONContext.instance().parseItem(jo.getJSONObject("status"), STATUS.class);
						if (s != null && s.succeed == 1) {
							List<ADDRESS> list = JSONContext.instance().parseList(jo.getJSONArray("data"), ADDRESS.class);
							// Cleared only after parsing succeeds: if "data" is missing,
							// getJSONArray throws first and the old rows stay.
							addressList.clear();
							addressList.addAll(list);
							// Listeners are notified only after the list holds the new rows.
							OnMessageResponse(url, jo, status);
						}
					}
				} catch (JSONException e) {
					// JSON errors are logged, and no listener is called.
					Log.w(TAG, e.getMessage());
				}
			}
		};
		// sessionstr is the current SESSION serialized as JSON.
		cb.url("/address/list").type(JSONObject.class).param("sessionstr", SESSION.getInstance().toJsonString());
		aq.ajax(cb);
	}

	public void addressDefault(String address_id) {
		AiduoduoCallback<JSONObject> cb = new AiduoduoCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				AddressModel.this.callback(url, jo, status);
				try {
					if (jo != null) {
						STATUS s = JSONContext.instance().parseItem(jo.getJSONObject("status"), STATUS.class);
						if (s != null && s.succeed == 1) {
							// No local state changes on success, so the caller must refetch the
							// list to see the new default.
							OnMessageResponse(url, jo, status);
						}
					}
				} catch (JSONException e) {
					Log.w(TAG, e.getMessage());
				}
			}
		};
		cb.url("/address/setDefault").type(JSONObject.class).param("sessionstr", SESSION.getInstance().toJsonString())
				.param("address_id", address_id);
		aq.ajax(cb);
	}

	public void addAddress(Map<String, Object> params) {
		AiduoduoCallback<JSONObject> cb = new AiduoduoCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				AddressModel.this.callback(url, jo, status);
				try {
					if (jo != null) {
						// The status is not checked here, so a listener must read the status in jo
						// itself.
						OnMessageResponse(url, jo, status);
					}
				} catch (JSONException e) {
					Log.w(TAG, e.getMessage());
				}
			}
		};
		// The caller's map gets sessionstr added to it.
		params.put("sessionstr", SESSION.getInstance().toJsonString());
		cb.url("/address/add").type(JSONObject.class).params(params);
		aq.ajax(cb);
	}
}
