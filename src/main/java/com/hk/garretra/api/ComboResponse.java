/*
 * Result of ComboApi.query; it starts as failed, with errcode -1 and a connection-failure message,
 * until the reply overwrites these.
 */
package com.hk.garretra.api;

import java.util.ArrayList;

public class ComboResponse {
	
	final ComboApi owner;
	public String result; // [String]	结果，默认为 failed
	public String desc; // [String]	说明
	public int errcode; // [Integer]	错误代码
	/**
	 * Raw list of ServiceItem, in reply order.
	 */
	public ArrayList combos; // [ServiceItem]
	
	public ComboResponse(ComboApi owner) {
		this.owner = owner;
		this.result = "failed";
		this.desc = "连接服务器失败，请重试!";
		this.errcode = -1;
		this.combos = new ArrayList();
	}
}
