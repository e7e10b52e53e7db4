/*
 * Brand id and name; AdvanceSearchModel adds one with id "0" for all brands.
 */
package com.mm.aiduoduo.protocol;

import com.external.activeandroid.Model;

public class BRAND extends Model {
	public String brand_id;
	public String brand_name;
}
