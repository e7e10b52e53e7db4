/*
 * Stands in for maxwin's XListView (com.external.maxwin.view, as ECMobile bundled it), which no registry
 * serves: a ListView with a pull-to-refresh header and a load-more footer (the app's layouts
 * xlistview_header / xlistview_footer). Pull the list down past the header's height to refresh; click
 * the footer to load more. Own code, with only the members the app calls.
 */
package com.external.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.aiduoduo.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh(int id);

		void onLoadMore(int id);
	}

	private IXListViewListener listener;
	private int listenerId;
	private final View header, headerContent, headerArrow, headerProgress, footer, footerContent, footerProgress;
	private final TextView headerHint, headerTime, footerHint;
	private boolean pullRefresh = true, pullLoad = true, refreshing, loading, footerAdded;
	private float lastY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = inflate(context, R.layout.xlistview_header, null);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerArrow = header.findViewById(R.id.xlistview_header_arrow);
		headerProgress = header.findViewById(R.id.xlistview_header_progressbar);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);
		footer = inflate(context, R.layout.xlistview_footer, null);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footer.setOnClickListener(v -> startLoadMore());
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footer, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener, int id) {
		this.listener = listener;
		listenerId = id;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefresh = enable;
		headerContent.setVisibility(enable ? VISIBLE : INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoad = enable;
		footerContent.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setRefreshTime() {
		headerTime.setText(getContext().getString(R.string.xlistview_header_last_time)
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
	}

	/** Shows the header refreshing and asks the listener for fresh data. */
	public void startRefresh() {
		refreshing = true;
		setHeaderHeight(refreshHeight());
		headerArrow.setVisibility(GONE);
		headerProgress.setVisibility(VISIBLE);
		headerHint.setText(R.string.xlistview_header_hint_loading);
		if (listener != null) {
			listener.onRefresh(listenerId);
		}
	}

	public void stopRefresh() {
		refreshing = false;
		setHeaderHeight(0);
		headerArrow.setVisibility(VISIBLE);
		headerProgress.setVisibility(GONE);
		headerHint.setText(R.string.xlistview_header_hint_normal);
	}

	private void startLoadMore() {
		if (!pullLoad || loading) {
			return;
		}
		loading = true;
		footerProgress.setVisibility(VISIBLE);
		footerHint.setVisibility(GONE);
		if (listener != null) {
			listener.onLoadMore(listenerId);
		}
	}

	public void stopLoadMore() {
		loading = false;
		footerProgress.setVisibility(GONE);
		footerHint.setVisibility(VISIBLE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		int height = header.getLayoutParams().height;
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Only a downward pull at the top of the list moves the header. Pulling up at the end
			// does nothing here, whereas the library's XListView stretches its footer and loads
			// more on release, so in this stub only a footer click loads more.
			if (pullRefresh && !refreshing && getFirstVisiblePosition() == 0 && (height > 0 || dy > 0)) {
				setHeaderHeight(height + (int) (dy / 1.8f));
				boolean ready = header.getLayoutParams().height > refreshHeight();
				headerArrow.setRotation(ready ? 180 : 0);
				headerHint.setText(ready ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
				setSelection(0);
				return true;
			}
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			lastY = -1;
			if (!refreshing && height > 0) {
				headerArrow.setRotation(0);
				if (height > refreshHeight()) {
					startRefresh();
				} else {
					stopRefresh();
				}
			}
		}
		return super.onTouchEvent(ev);
	}

	private int refreshHeight() {
		return headerContent.getLayoutParams().height;
	}

	/**
	 * The header snaps to the new height at once, where the library's XListView eases it back with
	 * a Scroller animation.
	 */
	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = header.getLayoutParams();
		lp.height = Math.max(height, 0);
		header.setLayoutParams(lp);
	}
}
