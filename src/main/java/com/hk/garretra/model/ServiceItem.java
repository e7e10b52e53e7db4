/*
 * Plain data for one package; string fields start as empty strings so comparisons and display do
 * not begin from null.
 */
package com.hk.garretra.model;

/**
 * 套餐
 */
public class ServiceItem {
	public int comboId;
	public String comboName = "";
	public int minute; // 套餐分钟
	public int usedMinute;
	public int remainderMinute;
	public String startTime = ""; // 可用时段
	public String endTime = "";
	public String comboLimit = "";
	public double money; // 价格（元）
	public String startDate = "";
	public String endDate = "";
	public String comboDesc = "";
}
