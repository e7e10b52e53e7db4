/*
 * Payment method; OrderModel sends its pay_id when updating an order.
 */
package com.mm.aiduoduo.protocol;

import com.external.activeandroid.Model;

public class PAYMENT extends Model {
	public String pay_id;
	public String pay_name;
	public String pay_desc;
	public String is_cod;
}
