/*
 * Delivery address as received from the server; default_address is held as an int, not a boolean.
 */
package com.mm.aiduoduo.protocol;

import com.external.activeandroid.Model;

/**
 * 收货地址
 */
public class ADDRESS extends Model {
	public String id;
	public String consignee;
	public String province_name;
	public String city_name;
	public String district_name;
	public String address;
	public int default_address;
}
