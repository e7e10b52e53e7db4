/*
 * Scrolls the view with id 1811 so that its vertical scroll offset equals the current on-screen y
 * position of the view with id 1800.
 */
package com.hk.garretra.account;

import android.view.View;
import android.widget.ScrollView;

class ScrollToViewRunnable implements Runnable {
	final AccountBindView page;

	ScrollToViewRunnable(AccountBindView p) {
		this.page = p;
	}

	public void run() {
		int[] location = new int[2];

		View loginView = this.page.rootView.findViewById(1800);
		ScrollView scrollView = (ScrollView) this.page.rootView
				.findViewById(1811);

		loginView.getLocationOnScreen(location);

		scrollView.scrollTo(0, location[1]);
	}
}
