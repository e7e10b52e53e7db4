/*
 * Cart screen: ShoppingCartModel.homeCartList requests the cart, and each response rebuilds the
 * list from data.goods_list and the footer from the model's goods_num and data.total.goods_amount.
 * The listener is removed in onDestroy.
 */
package com.mm.aiduoduo.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.external.androidquery.callback.AjaxStatus;
import com.mm.BeeFramework.model.BusinessResponse;
import com.mm.aiduoduo.R;
import com.mm.aiduoduo.adapter.C0_ShoppingCartAdapter;
import com.mm.aiduoduo.model.ShoppingCartModel;
import com.mm.aiduoduo.protocol.GOODS_LIST;
import com.mm.aiduoduo.sys.JSONContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车：商品列表和合计
 */
public class C0_ShoppingCartActivity extends BaseTopViewActivity implements BusinessResponse {
	private ShoppingCartModel shoppingCartModel;
	private ListView shop_car_list;
	private TextView shop_car_footer_total;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c0_shopping_cart);
		initTopView();
		top_view_text.setText("购物车");
		shop_car_list = (ListView) findViewById(R.id.shop_car_list);
		// shop_car_null shows while the adapter is empty.
		shop_car_list.setEmptyView(findViewById(R.id.shop_car_null));
		shop_car_footer_total = (TextView) findViewById(R.id.shop_car_footer_total);
		shoppingCartModel = new ShoppingCartModel(this);
		shoppingCartModel.addResponseListener(this);
		shoppingCartModel.homeCartList();
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		JSONObject data = jo.getJSONObject("data");
		// JSONContext maps each goods_list entry into a GOODS_LIST object.
		shop_car_list.setAdapter(new C0_ShoppingCartAdapter(this, JSONContext.instance().parseList(data.getJSONArray("goods_list"), GOODS_LIST.class)));
		// For example, goods_num 3 and goods_amount "120.00" show "共3件 合计：￥120.00".
		shop_car_footer_total.setText("共" + shoppingCartModel.goods_num + "件 合计：￥" + data.getJSONObject("total").optString("goods_amount"));
	}

	@Override
	protected void onDestroy() {
		// Detaches before destruction so a late response is not dispatched to a finished activity.
		shoppingCartModel.removeResponseListener(this);
		super.onDestroy();
	}
}
