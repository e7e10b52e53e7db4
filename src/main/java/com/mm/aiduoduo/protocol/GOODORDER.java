package com.mm.aiduoduo.protocol;

import com.external.activeandroid.Model;

import java.util.ArrayList;

/**
 * 订单
 */
public class GOODORDER extends Model {
	public String order_id;
	public String comment;
	public String pay_name;
	public ArrayList<ORDER_GOODS> goods_list;
}
