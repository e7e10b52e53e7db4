/*
 * Stands in for ViewPagerIndicator's PageIndicator (com.external.viewpagerindicator, as ECMobile bundled
 * it), which no registry serves: a view that shows which page of a ViewPager is on screen. Own code,
 * with only the members the app calls.
 */
package com.external.viewpagerindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator {
	void setViewPager(ViewPager view);

	void setCurrentItem(int item);

	void notifyDataSetChanged();
}
