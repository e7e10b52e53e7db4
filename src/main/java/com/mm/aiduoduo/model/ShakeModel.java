/*
 * Requests a random result from the shake endpoint and stores it in static fields. Depending on
 * the ret_type in the data, the result is either a forum thread or a goods item. Both fields are
 * reset at the start of each response, so after any response at most one of them is non-null.
 * Listeners are notified even when the response is null or unsuccessful.
 */
package com.mm.aiduoduo.model;

import android.content.Context;
import android.util.Log;

import com.external.androidquery.callback.AjaxStatus;
import com.mm.BeeFramework.model.BaseModel;
import com.mm.BeeFramework.view.MyProgressDialog;
import com.mm.aiduoduo.R;
import com.mm.aiduoduo.protocol.FORUMTHREAD;
import com.mm.aiduoduo.protocol.SIMPLEGOODS;
import com.mm.aiduoduo.protocol.STATUS;
import com.mm.aiduoduo.sys.AiduoduoCallback;
import com.mm.aiduoduo.sys.JSONContext;

import org.json.JSONException;
import org.json.JSONObject;

public class ShakeModel extends BaseModel {

	protected static final String TAG = "ShakeModel";
	/**
	 * Static, so the latest shake result is shared by all instances. Readers should check which of
	 * thread and goods is non-null.
	 */
	public static FORUMTHREAD thread;
	public static SIMPLEGOODS goods;
	/**
	 * These values match the server's ret_type: 1 selects a thread and 2 selects a goods item.
	 */
	public static int Ret_Type_Thread = 1;
	public static int Ret_Type_Goods = 2;

	@SuppressWarnings({ "rawtypes" })
	public ShakeModel(Context context) {
		super(context);
	}

	@SuppressWarnings("rawtypes")
	public void shake() {
		AiduoduoCallback<JSONObject> cb = new AiduoduoCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				try {
					// Clears the previous result first, so that a failed response or an unknown
					// ret_type leaves both fields null.
					thread = null;
					goods = null;
					// A null response gives a null status, so parsing is skipped but listeners are
					// still notified below.
					STATUS sta = jo == null ? null : JSONContext.instance().parseItem(jo.getJSONObject("status"), STATUS.class);
					if( sta != null && sta.succeed == 1 ){
						int ret_type = jo.getJSONObject("data").getInt("ret_type");
						if(ret_type == Ret_Type_Thread) {
							thread = JSONContext.instance().parseItem(jo.getJSONObject("data").getJSONObject("ret_object"), FORUMTHREAD.class);
						}
						if (ret_type == Ret_Type_Goods) {
							goods = JSONContext.instance().parseItem(jo.getJSONObject("data").getJSONObject("ret_object"), SIMPLEGOODS.class);
						}
					}
					// Called for every response, including failures, unless a JSON error is thrown
					// first.
					OnMessageResponse(url, jo, status);
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage());
				}
			}

		};
		cb.url("/shake").type(JSONObject.class);
		MyProgressDialog mpd = new MyProgressDialog(mContext.get(), mContext.get().getResources().getString(R.string.hold_on));
		aq.ajax(cb);
	}
}
