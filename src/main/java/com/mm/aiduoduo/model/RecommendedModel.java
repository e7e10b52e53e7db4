/*
 * Fetches the recommended-goods list from the server and keeps it in a static list that all
 * instances share. fetchInfoList sends the request, and its callback replaces the list and
 * notifies listeners only when the response status reports success.
 */
package com.mm.aiduoduo.model;

import android.content.Context;
import android.util.Log;

import com.external.androidquery.callback.AjaxStatus;
import com.mm.BeeFramework.model.BaseModel;
import com.mm.aiduoduo.protocol.SIMPLEGOODS;
import com.mm.aiduoduo.protocol.STATUS;
import com.mm.aiduoduo.sys.AiduoduoCallback;
import com.mm.aiduoduo.sys.JSONContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendedModel extends BaseModel {
	/**
	 * Static, so every instance reads and writes the same list. Its contents are replaced only
	 * after a successful response, so a failed request leaves the previous list in place.
	 */
	public static ArrayList<SIMPLEGOODS> recommendedList = new ArrayList<SIMPLEGOODS>();
	public static int CallCount = 0;
	private String TAG = "Exception";
	public RecommendedModel(Context context) {
		super(context);

	}

	@SuppressWarnings("rawtypes")
	public void fetchInfoList() {
		AiduoduoCallback<JSONObject> cb = new AiduoduoCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				// A null response returns here without notifying listeners.
				if (jo == null)
					return;
				STATUS sta;
				try {
					sta = JSONContext.instance().parseItem(jo.getJSONObject("status"), STATUS.class);
					if( sta != null && sta.succeed == 1 ){
						List<SIMPLEGOODS> list = JSONContext.instance().parseList(jo.getJSONObject("data").getJSONArray("recommend_goods"), SIMPLEGOODS.class);
						// Clear and refill instead of reassigning, so callers holding this list
						// object see the new contents.
						recommendedList.clear();
						recommendedList.addAll(list);
						OnMessageResponse(url, jo, status);
					}
				} catch (JSONException e) {
					// On a parse error the list keeps its old contents and no listener is
					// notified.
					Log.w(TAG, e.getMessage());
				}
			}
			
		};
		cb.url("/recommend_goods").type(JSONObject.class);
		aq.ajax(cb);
	}

}
