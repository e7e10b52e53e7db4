/*
 * Keeps the number of goods in the shopping cart in goods_num. homeCartList refreshes it from
 * /cart/list, sending the session as JSON. The most recently constructed instance is stored
 * statically and returned by getInstance, which returns null before any construction.
 */
package com.mm.aiduoduo.model;

import android.content.Context;
import android.util.Log;

import com.external.androidquery.callback.AjaxStatus;
import com.mm.BeeFramework.model.BaseModel;
import com.mm.aiduoduo.protocol.SESSION;
import com.mm.aiduoduo.protocol.STATUS;
import com.mm.aiduoduo.sys.AiduoduoCallback;
import com.mm.aiduoduo.sys.JSONContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车，首页及标题栏显示其中的商品数
 */
public class ShoppingCartModel extends BaseModel {
	private static final String TAG = "ShoppingCartModel";
	private static ShoppingCartModel instance;

	public int goods_num;

	public static ShoppingCartModel getInstance() {
		return instance;
	}

	public ShoppingCartModel(Context context) {
		super(context);
		instance = this;
	}

	public void homeCartList() {
		AiduoduoCallback<JSONObject> cb = new AiduoduoCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				try {
					if (jo != null) {
						STATUS s = JSONContext.instance().parseItem(jo.getJSONObject("status"), STATUS.class);
						if (s != null && s.succeed == 1) {
							// optInt yields 0 when goods_num is absent, but a missing data or
							// total object throws and keeps the old count. Unlike the other
							// models, this callback also skips the inherited callback method.
							goods_num = jo.getJSONObject("data").getJSONObject("total").optInt("goods_num");
							OnMessageResponse(url, jo, status);
						}
					}
				} catch (JSONException e) {
					Log.w(TAG, e.getMessage());
				}
			}
		};
		cb.url("/cart/list").type(JSONObject.class).param("sessionstr", SESSION.getInstance().toJsonString());
		aq.ajax(cb);
	}
}
