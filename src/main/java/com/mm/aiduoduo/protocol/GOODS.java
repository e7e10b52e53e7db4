/*
 * Product detail parsed from /goods. Prices are text while goods_number is an int, and pictures
 * holds PHOTO entries.
 */
package com.mm.aiduoduo.protocol;

import com.external.activeandroid.Model;

import java.util.ArrayList;

/**
 * 商品详情
 */
public class GOODS extends Model {
	public String id;
	public String goods_name;
	public String shop_price;
	public String promote_price;
	public String market_price;
	public String salesnum;
	public int goods_number;
	public String brand_name;
	public ArrayList<PHOTO> pictures;
}
