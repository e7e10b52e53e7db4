/*
 * PagerAdapter over a fixed list of prebuilt views. Each page is the list's view at that position:
 * it is added to the pager container when instantiated and removed when destroyed.
 */
package com.mm.aiduoduo.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 每页一个现成View的PagerAdapter
 */
public class Bee_PageAdapter extends PagerAdapter {
	public List<View> mListViews;

	public Bee_PageAdapter(List<View> mListViews) {
		this.mListViews = mListViews;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(mListViews.get(position));
		// The view itself is the page key, which is why isViewFromObject compares by identity.
		return mListViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return mListViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
