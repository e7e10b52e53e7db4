/*
 * Holds the views of one filter header, its list of criteria, the criterion currently chosen and a
 * flag for whether the cell has been clicked yet. Replacing the list through setCriterias also
 * resets the chosen criterion.
 */
package com.mm.aiduoduo.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class FilterCell {
	public TextView filter_title;	// 标题
	public ImageView filter_order;	// 排序
	public View holder;

	private List<FilterCellDataItem> criterias = new ArrayList<FilterCellDataItem>();
	private FilterCellDataItem currentOrder;
	private boolean firstclick = true;					// 判断是否是第一次点击

	public FilterCell() {

	}

	public List<FilterCellDataItem> getCriterias() {
		return criterias;
	}

	public void setCriterias(List<FilterCellDataItem> criterias) {
		this.criterias = criterias;
		// A null or empty list gets a blank item, so getCurrentOrder is non-null after this call.
		// Before any call it returns null.
		if (criterias != null) {
			if(criterias.size() > 0){
				currentOrder = criterias.get(0);
			}else{
				currentOrder = new FilterCellDataItem();
			}
		} else {
			currentOrder = new FilterCellDataItem();
		}
	}

	public FilterCellDataItem getCurrentOrder() {
		return currentOrder;
	}

	public void setCurrentOrder(FilterCellDataItem currentOrder) {
		this.currentOrder = currentOrder;
	}

	public boolean isFirstclick() {
		return firstclick;
	}

	public void setFirstclick(boolean firstclick) {
		this.firstclick = firstclick;
	}

}
