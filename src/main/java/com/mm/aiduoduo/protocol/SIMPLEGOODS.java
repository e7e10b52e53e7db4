/*
 * Search result item from /search, with prices as text and an img PHOTO.
 */
package com.mm.aiduoduo.protocol;

import com.external.activeandroid.Model;

public class SIMPLEGOODS extends Model {
	public String id;
	public String name;
	public String shop_price;
	public String promote_price;
	public String market_price;
	public String zhekou_price;
	public String salesnum;
	public PHOTO img;
}
