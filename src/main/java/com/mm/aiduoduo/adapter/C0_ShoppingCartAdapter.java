/*
 * Shows one cart row per GOODS_LIST, with the name, a price line and the image. The list is public
 * and held by reference, so the owner can swap or change it before calling notifyDataSetChanged.
 */
package com.mm.aiduoduo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.aiduoduo.R;
import com.mm.aiduoduo.protocol.GOODS_LIST;
import com.mm.aiduoduo.util.AiduoduoUtils;

import java.util.List;

public class C0_ShoppingCartAdapter extends BaseAdapter {
	private Context context;
	public List<GOODS_LIST> list;

	public C0_ShoppingCartAdapter(Context context, List<GOODS_LIST> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.c0_shopping_cart_cell, null);
		}
		// The price line joins the fields as given, with nothing computed here: goods_price 12.00,
		// goods_number 3 and subtotal 36.00 give "￥12.00 x 3 = ￥36.00".
		GOODS_LIST goods = list.get(position);
		((TextView) convertView.findViewById(R.id.shop_car_item_text)).setText(goods.goods_name);
		((TextView) convertView.findViewById(R.id.shop_car_item_total)).setText("￥" + goods.goods_price + " x " + goods.goods_number + " = ￥" + goods.subtotal);
		// goods.img is passed straight to AiduoduoUtils as the image address.
		AiduoduoUtils.displayImage(goods.img, (ImageView) convertView.findViewById(R.id.shop_car_item_image));
		return convertView;
	}
}
