/*
 * Draws each SIMPLEGOODS as a product cell showing name, selling price, struck-through market
 * price, monthly sales and thumbnail. The whole cell opens that product through
 * OnGoodsClickListener. The list is held by reference, so the caller changes it and then calls
 * notifyDataSetChanged.
 */
package com.mm.aiduoduo.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.aiduoduo.R;
import com.mm.aiduoduo.listener.OnGoodsClickListener;
import com.mm.aiduoduo.protocol.SIMPLEGOODS;
import com.mm.aiduoduo.util.AiduoduoUtils;

import java.util.List;

/**
 * 商品列表（搜索结果、专题商品），点击进入商品详情
 */
public class B1_GoodsListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Not copied, so the count and the rows always follow the caller's list.
	 */
	private List<SIMPLEGOODS> list;

	public B1_GoodsListAdapter(Context context, List<SIMPLEGOODS> list) {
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
		// A recycled row is reused as is, so every field below is set again on each bind to
		// replace the earlier product's values.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.index_product_cell, null);
		}
		// The price shown is promote_price when it is non-empty and shop_price otherwise; with
		// promote_price "" and shop_price "99", the cell shows 99.
		SIMPLEGOODS goods = list.get(position);
		((TextView) convertView.findViewById(R.id.txt_index_product_list_item_name)).setText(goods.name);
		((TextView) convertView.findViewById(R.id.txt_index_product_list_item_price)).setText(TextUtils.isEmpty(goods.promote_price) ? goods.shop_price : goods.promote_price);
		TextView oldprice = (TextView) convertView.findViewById(R.id.txt_index_product_list_item_oldprice);
		oldprice.setText(goods.market_price);
		// setFlags replaces the paint's flags with only the strike-through flag, so each bind
		// leaves the same paint state.
		oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		((TextView) convertView.findViewById(R.id.txt_index_product_list_item_sellnums)).setText("月销量 " + goods.salesnum);
		// goods.img must not be null, because its thumb field is read here.
		AiduoduoUtils.displayImage(goods.img.thumb, (ImageView) convertView.findViewById(R.id.img_index_product_list_item));
		// A new listener on each bind makes a recycled cell open the product it now shows.
		convertView.setOnClickListener(new OnGoodsClickListener(context, goods.id, goods.name));
		return convertView;
	}
}
