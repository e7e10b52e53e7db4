/*
 * Fetches one product for display. goodsDesc stores the description text from /goods/desc in
 * goodsWeb, and fetchGoodDetail parses the /goods response into a GOODS object in goodDetail. Both
 * run asynchronously and pass the raw response to the inherited callback first. Listeners are
 * notified only when the status has succeed equal to 1; otherwise the field keeps its previous
 * value.
 */
package com.mm.aiduoduo.model;

import android.content.Context;
import android.util.Log;

import com.external.androidquery.callback.AjaxStatus;
import com.mm.BeeFramework.model.BaseModel;
import com.mm.aiduoduo.protocol.GOODS;
import com.mm.aiduoduo.protocol.STATUS;
import com.mm.aiduoduo.sys.AiduoduoCallback;
import com.mm.aiduoduo.sys.JSONContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品描述（HTML）
 */
public class GoodDetailModel extends BaseModel {
	private static final String TAG = "GoodDetailModel";

	public String goodsWeb;
	public GOODS goodDetail;

	public GoodDetailModel(Context context) {
		super(context);
	}

	public void goodsDesc(int goods_id) {
		AiduoduoCallback<JSONObject> cb = new AiduoduoCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				GoodDetailModel.this.callback(url, jo, status);
				try {
					if (jo != null) {
						STATUS s = JSONContext.instance().parseItem(jo.getJSONObject("status"), STATUS.class);
						if (s != null && s.succeed == 1) {
							// getString throws JSONException when data is missing. That exception
							// is caught and logged below, and no listener is notified.
							goodsWeb = jo.getString("data");
							OnMessageResponse(url, jo, status);
						}
					}
				} catch (JSONException e) {
					Log.w(TAG, e.getMessage());
				}
			}
		};
		cb.url("/goods/desc").type(JSONObject.class).param("goods_id", goods_id);
		aq.ajax(cb);
	}

	/**
	 * Takes the id as a String, whereas goodsDesc takes an int; both are sent as the goods_id
	 * parameter.
	 */
	public void fetchGoodDetail(String goods_id) {
		AiduoduoCallback<JSONObject> cb = new AiduoduoCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				GoodDetailModel.this.callback(url, jo, status);
				try {
					if (jo != null) {
						STATUS s = JSONContext.instance().parseItem(jo.getJSONObject("status"), STATUS.class);
						if (s != null && s.succeed == 1) {
							goodDetail = JSONContext.instance().parseItem(jo.getJSONObject("data"), GOODS.class);
							OnMessageResponse(url, jo, status);
						}
					}
				} catch (JSONException e) {
					Log.w(TAG, e.getMessage());
				}
			}
		};
		cb.url("/goods").type(JSONObject.class).param("goods_id", goods_id);
		aq.ajax(cb);
	}
}
