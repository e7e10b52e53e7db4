/*
 * Search results screen: it titles itself from the filter JSON in the Intent, hands the raw filter
 * string to GoodsListModel.fetchPreSearch, and redraws the list whenever the model reports back.
 */
package com.mm.aiduoduo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.external.androidquery.callback.AjaxStatus;
import com.mm.BeeFramework.model.BusinessResponse;
import com.mm.aiduoduo.R;
import com.mm.aiduoduo.adapter.B1_GoodsListAdapter;
import com.mm.aiduoduo.model.GoodsListModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品列表：按 "filter"（FILTER 的 JSON：关键字、分类、品牌）搜索
 */
public class B1_ProductListActivity2 extends BaseTopViewActivity implements BusinessResponse {
	private GoodsListModel goodsListModel;
	private ListView goods_listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b1_product_list2);
		initTopViewWithShoppingCart();
		String filter = getIntent().getStringExtra("filter");
		// Invalid JSON skips the title, but the raw string is still sent below.
		try {
			JSONObject jo = new JSONObject(filter);
			// optString returns "" for a missing key, so the title falls back from keywords to
			// category_name to brand_name; for example, {"brand_name":"X"} gives "X".
			String title = jo.optString("keywords");
			if (TextUtils.isEmpty(title)) title = jo.optString("category_name");
			if (TextUtils.isEmpty(title)) title = jo.optString("brand_name");
			top_view_text.setText(title);
		} catch (JSONException e) {
		}
		goods_listview = (ListView) findViewById(R.id.goods_listview);
		goods_listview.setEmptyView(findViewById(R.id.null_pager));
		goodsListModel = new GoodsListModel(this);
		goodsListModel.addResponseListener(this);
		goodsListModel.fetchPreSearch(filter);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		// Every response, whatever its URL, rebuilds the adapter from the model's current list; an
		// empty list shows null_pager.
		goods_listview.setAdapter(new B1_GoodsListAdapter(this, goodsListModel.simplegoodsList));
	}
}
