/*
 * Unlike in GOODS_LIST, goods_number here is text, not an int.
 */
package com.mm.aiduoduo.protocol;

import com.external.activeandroid.Model;

/**
 * 订单里的商品
 */
public class ORDER_GOODS extends Model {
	public String goods_name;
	public String goods_number;
	public String subtotal;
}
