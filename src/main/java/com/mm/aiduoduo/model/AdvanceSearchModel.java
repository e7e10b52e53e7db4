/*
 * Fetches the brands of a category from the /brand endpoint and keeps them in brandList for the
 * UI, with an extra entry whose id is "0" placed first. getAllBrand sends the request
 * asynchronously through aq. The callback first passes the response to the inherited callback.
 * Only when the status has succeed equal to 1 does it rebuild the list and notify listeners
 * through OnMessageResponse.
 */
package com.mm.aiduoduo.model;

import android.content.Context;
import android.util.Log;

import com.external.androidquery.callback.AjaxStatus;
import com.mm.BeeFramework.model.BaseModel;
import com.mm.aiduoduo.protocol.BRAND;
import com.mm.aiduoduo.protocol.STATUS;
import com.mm.aiduoduo.sys.AiduoduoCallback;
import com.mm.aiduoduo.sys.JSONContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌列表，第一项是“全部品牌”
 */
public class AdvanceSearchModel extends BaseModel {
	private static final String TAG = "AdvanceSearchModel";

	public ArrayList<BRAND> brandList = new ArrayList<BRAND>();

	public AdvanceSearchModel(Context context) {
		super(context);
	}

	public void getAllBrand(String category_id) {
		AiduoduoCallback<JSONObject> cb = new AiduoduoCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				AdvanceSearchModel.this.callback(url, jo, status);
				try {
					if (jo != null) {
						STATUS s = JSONContext.instance().parseItem(jo.getJSONObject("status"), STATUS.class);
						if (s != null && s.succeed == 1) {
							List<BRAND> brands = JSONContext.instance().parseList(jo.getJSONArray("data"), BRAND.class);
							BRAND all = new BRAND();
							all.brand_id = "0";
							all.brand_name = "全部品牌";
							// The list is cleared and refilled only after a successful parse, so a
							// failed response keeps the previous list. For example, three brands
							// from the server give four entries, the first with id "0".
							brandList.clear();
							brandList.add(all);
							brandList.addAll(brands);
							OnMessageResponse(url, jo, status);
						}
					}
				} catch (JSONException e) {
					Log.w(TAG, e.getMessage());
				}
			}
		};
		cb.url("/brand").type(JSONObject.class).param("category_id", category_id);
		aq.ajax(cb);
	}
}
