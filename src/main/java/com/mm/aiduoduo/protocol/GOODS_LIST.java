/*
 * Prices and subtotal are text, goods_number is an int, and img is a nested PHOTO.
 */
package com.mm.aiduoduo.protocol;

import com.external.activeandroid.Model;

/**
 * 购物车里的一种商品
 */
public class GOODS_LIST extends Model {
	public String rec_id;
	public String goods_id;
	public String goods_name;
	public int goods_number;
	public String goods_price;
	public String subtotal;
	public PHOTO img;
}
