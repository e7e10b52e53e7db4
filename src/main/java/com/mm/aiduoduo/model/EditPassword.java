/*
 * Submits a password change to /user/edit_pwd with parameters the caller supplies. sessionstr is
 * added to the caller's own map, so the map holds it after the call. Each reply first goes to this
 * model's own callback method and then to OnMessageResponse.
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
 * 修改密码
 */
public class EditPassword extends BaseModel {


	public EditPassword(Context context) {
		super(context);
	}

	public void editPass(Map<String, String> params) {

		AiduoduoCallback<JSONObject> cb = new AiduoduoCallback<JSONObject>() {

			private String TAG = "EditPassword";

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				// Runs before OnMessageResponse, so anything that callback does is already in
				// place when listeners hear of the reply.
				EditPassword.this.callback(url, jo, status);
				try {
					OnMessageResponse(url, jo, status);
				} catch (JSONException e) {
					Log.w(TAG, e.getMessage());
				}
			}
		};
		// This writes into the map the caller passed in; reusing that map later sends the same
		// session string again.
		params.put("sessionstr", SESSION.getInstance().toJsonString());
		cb.url("/user/edit_pwd").type(JSONObject.class).params(params);
		aq.ajax(cb);
	}
}
