/*
 * Comparator over ServiceItem packages that compares their date strings.
 */
package com.hk.garretra.account;

import com.hk.garretra.model.ServiceItem;

import java.util.Comparator;

// 套餐按结束日期由晚到早，再按开始日期排序
class DateRangeComparator implements Comparator<ServiceItem> {
	final AccountBindView page;

	DateRangeComparator(AccountBindView p) {
		this.page = p;
	}

	/**
	 * Swapping a and b in the first comparison puts the later end date first; equal end dates fall
	 * back to start date ascending, all in plain String order.
	 */
	public int compare(ServiceItem a, ServiceItem b) {
		int c = b.endDate.compareTo(a.endDate);
		return c != 0 ? c : a.startDate.compareTo(b.startDate);
	}
}
