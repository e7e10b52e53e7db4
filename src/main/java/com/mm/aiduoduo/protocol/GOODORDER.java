/*
 * Order as parsed from /order/list and /order/info, with total and status kept as text and its
 * items in goods_list.
 */
package com.mm.aiduoduo.protocol;

import com.external.activeandroid.Model;

import java.util.ArrayList;

/**
 * 订单
 */
public class GOODORDER extends Model {
	public String order_id;
	public String order_sn;
	public String status;
	public String add_time;
	public String total;
	public String comment;
	public String pay_name;
	public ArrayList<ORDER_GOODS> goods_list;
}
