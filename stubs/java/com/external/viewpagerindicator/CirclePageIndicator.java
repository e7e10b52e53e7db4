/*
 * Stands in for ViewPagerIndicator's CirclePageIndicator (com.external.viewpagerindicator), which no
 * registry serves: one dot per page of the ViewPager, the current page's filled. It redraws when the
 * pager scrolls, leaving the pager's page-change listener to the screen. Own code.
 */
package com.external.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

public class CirclePageIndicator extends View implements PageIndicator {
	private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint page = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private ViewPager pager;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = 3 * getResources().getDisplayMetrics().density;
		fill.setColor(0xFFFFFFFF);
		page.setColor(0x66FFFFFF);
		getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			public void onScrollChanged() {
				invalidate();
			}
		});
	}

	public void setViewPager(ViewPager view) {
		pager = view;
		invalidate();
	}

	public void setCurrentItem(int item) {
		pager.setCurrentItem(item);
		invalidate();
	}

	public void notifyDataSetChanged() {
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				resolveSize((int) (4 * radius) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
		float gap = 3 * radius, x = (getWidth() - gap * (count - 1)) / 2, y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(x + gap * i, y, radius, i == pager.getCurrentItem() ? fill : page);
		}
	}
}
