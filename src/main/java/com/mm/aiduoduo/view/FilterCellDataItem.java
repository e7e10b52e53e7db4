/*
 * Plain data holder for one filter option: a title, a criteria string and two int image values,
 * with no logic beyond getters and setters.
 */
package com.mm.aiduoduo.view;

public class FilterCellDataItem {
	private String title;
	private String criteria;
	private int image_p;
	private int image_n;

	public FilterCellDataItem() {
	}
	
	/**
	 * Leaves image_p and image_n at their default of 0.
	 */
	public FilterCellDataItem(String title, String criteria) {
		this.title = title;
		this.criteria = criteria;
	}
	
	public FilterCellDataItem(String title,	String criteria, int image_p, int image_n) {
		this.title = title;
		this.criteria = criteria;
		this.image_p = image_p;
		this.image_n = image_n;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCriteria() {
		return criteria;
	}

	public void setCriteria(String criteria) {
		this.criteria = criteria;
	}

	public int getImage_p() {
		return image_p;
	}

	public void setImage_p(int image_p) {
		this.image_p = image_p;
	}

	public int getImage_n() {
		return image_n;
	}

	public void setImage_n(int image_n) {
		this.image_n = image_n;
	}

}
