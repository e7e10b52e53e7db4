/*
 * Posts an order evaluation to /order/judge using the caller's parameter map, with the session
 * JSON added under sessionstr. Each reply goes first to this model's callback method and then to
 * listeners through OnMessageResponse. The status is not checked in between.
 */
package com.mm.aiduoduo.model;

import android.content.Context;
import android.util.Log;

import com.external.androidquery.callback.AjaxStatus;
import com.mm.BeeFramework.model.BaseModel;
import com.mm.aiduoduo.protocol.SESSION;
import com.mm.aiduoduo.sys.AiduoduoCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价订单
 */
public class EvaluateModel extends BaseModel {


	public EvaluateModel(Context context) {
		super(context);
	}

	public void submitEvaluate(Map<String, Object> params) {

		AiduoduoCallback<JSONObject> cb = new AiduoduoCallback<JSONObject>() {

			private String TAG = "SuggestModel";

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				// Runs before the listener is notified, including when jo is null.
				EvaluateModel.this.callback(url, jo, status);
				try {
					OnMessageResponse(url, jo, status);
				} catch (JSONException e) {
					Log.w(TAG, e.getMessage());
				}
			}
		};
		// Adds to the caller's map in place, overwriting any sessionstr entry already there.
		params.put("sessionstr", SESSION.getInstance().toJsonString());
		cb.url("/order/judge").type(JSONObject.class).params(params);
		aq.ajax(cb);
	}
}
