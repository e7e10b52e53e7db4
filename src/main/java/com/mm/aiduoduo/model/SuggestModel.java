/*
 * Posts the caller's parameters to the suggest endpoint. Listeners are notified of the response
 * without any status check.
 */
package com.mm.aiduoduo.model;

import android.content.Context;
import android.util.Log;

import com.external.androidquery.callback.AjaxStatus;
import com.mm.BeeFramework.model.BaseModel;
import com.mm.aiduoduo.sys.AiduoduoCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestModel extends BaseModel {

	public SuggestModel(Context context) {
		super(context);

	}

	@SuppressWarnings("rawtypes")
	public void submit(Map<String, Object> params) {
		AiduoduoCallback<JSONObject> cb = new AiduoduoCallback<JSONObject>() {
			private String TAG = "SuggestModel";
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				// Runs the base callback, then notifies listeners even when the response is null
				// or reports failure.
				SuggestModel.this.callback(url, jo, status);
				try {
					// OnMessageResponse declares JSONException. If one is thrown, it is logged as
					// a warning and not passed on.
					OnMessageResponse(url, jo, status);
				} catch (JSONException e) {
					Log.w(TAG, e.getMessage());
				}
			}
		};
		cb.url("/suggest").type(JSONObject.class).params(params);
		aq.ajax(cb);
	}
}
