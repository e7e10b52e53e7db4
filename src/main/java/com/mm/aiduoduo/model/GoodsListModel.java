/*
 * Runs a product search on the /search endpoint and keeps the results in simplegoodsList. The
 * filter string is sent unchanged as the filter parameter. On a status with succeed equal to 1,
 * the list is replaced by the items under data.goods_list and listeners are notified.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按条件(FILTER的JSON)搜索商品
 */
public class GoodsListModel extends BaseModel {
	private static final String TAG = "GoodsListModel";

	public ArrayList<SIMPLEGOODS> simplegoodsList = new ArrayList<SIMPLEGOODS>();

	public GoodsListModel(Context context) {
		super(context);
	}

	public void fetchPreSearch(String filter) {
		AiduoduoCallback<JSONObject> cb = new AiduoduoCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				GoodsListModel.this.callback(url, jo, status);
				try {
					if (jo != null) {
						STATUS s = JSONContext.instance().parseItem(jo.getJSONObject("status"), STATUS.class);
						if (s != null && s.succeed == 1) {
							// If data or goods_list is missing, the exception is thrown after this
							// clear. The list is then left empty and no notification is sent.
							simplegoodsList.clear();
							simplegoodsList.addAll(JSONContext.instance().parseList(jo.getJSONObject("data").getJSONArray("goods_list"), SIMPLEGOODS.class));
							OnMessageResponse(url, jo, status);
						}
					}
				} catch (JSONException e) {
					Log.w(TAG, e.getMessage());
				}
			}
		};
		cb.url("/search").type(JSONObject.class).param("filter", filter);
		aq.ajax(cb);
	}
}
