/*
 * Shipping method with a float fee alongside a preformatted text fee.
 */
package com.mm.aiduoduo.protocol;

import com.external.activeandroid.Model;

public class SHIPPING extends Model {
	public String shipping_id;
	public String shipping_name;
	public float shipping_fee;
	public String format_shipping_fee;
	public String support_cod;
}
