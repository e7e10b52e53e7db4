/*
 * A ScrollView whose single vertical child stacks a pull-to-refresh header, the added header
 * views, the item columns and a load-more footer. fill rebuilds the columns from the adapter
 * whenever an adapter is set or its data changes. Dragging down at the top grows the header.
 * Releasing past the header content's height calls onRefresh, and a shorter release collapses the
 * header again. A footer click calls onLoadMore. The refreshing and loading flags block repeat
 * callbacks until the owner calls stopRefresh or stopLoadMore.
 */
package com.mm.aiduoduo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mm.aiduoduo.R;

/**
 * 瀑布流列表: the header views across the top, then the adapter's views in columns (plaColumnNumber,
 * 2 by default), each next one under the shortest column; pull down to refresh, click the footer to
 * load more.
 */
public class XListView extends ScrollView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private ListAdapter adapter;
	private final LinearLayout headers, columns;
	private final View header, headerContent, headerArrow, headerProgress, footer, footerProgress;
	private final TextView headerHint, footerHint;
	/**
	 * refreshing and loading stay true from the listener call until the matching stop method;
	 * meanwhile pulls and footer clicks are ignored.
	 */
	private boolean pullRefresh = true, pullLoad = true, refreshing, loading;
	/**
	 * downY is where the gesture began and is used for the intercept threshold; lastY is the
	 * previous move position and gives per-event deltas.
	 */
	private float downY, lastY;
	private final int touchSlop;
	/**
	 * Any change or invalidation rebuilds every column from scratch.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PinterestLikeAdapterView);
		int columnNumber = a.getInt(R.styleable.PinterestLikeAdapterView_plaColumnNumber, 2);
		a.recycle();

		LinearLayout body = new LinearLayout(context);
		body.setOrientation(LinearLayout.VERTICAL);
		header = inflate(context, R.layout.xlistview_header, null);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerArrow = header.findViewById(R.id.xlistview_header_arrow);
		headerProgress = header.findViewById(R.id.xlistview_header_progressbar);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		// The header starts at height 0, so it is hidden. Pulling makes it taller through
		// setHeaderHeight.
		body.addView(header, ViewGroup.LayoutParams.MATCH_PARENT, 0);
		headers = new LinearLayout(context);
		headers.setOrientation(LinearLayout.VERTICAL);
		body.addView(headers);
		columns = new LinearLayout(context);
		for (int i = 0; i < columnNumber; i++) {
			LinearLayout column = new LinearLayout(context);
			column.setOrientation(LinearLayout.VERTICAL);
			// Zero width with weight 1 gives every column an equal share of the row.
			columns.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		body.addView(columns);
		footer = inflate(context, R.layout.xlistview_footer, null);
		footerProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pullLoad && !loading) {
					loading = true;
					footerProgress.setVisibility(VISIBLE);
					footerHint.setVisibility(GONE);
					if (listener != null) {
						listener.onLoadMore();
					}
				}
			}
		});
		body.addView(footer);
		addView(body);
	}

	public void addHeaderView(View v) {
		headers.addView(v);
	}

	public void setAdapter(ListAdapter newAdapter) {
		if (adapter != null) {
			// The old adapter stops notifying this view before the new one is registered, so stale
			// data can't trigger a refill.
			adapter.unregisterDataSetObserver(observer);
		}
		adapter = newAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fill();
	}

	private void fill() {
		int n = columns.getChildCount();
		int[] heights = new int[n];
		// Items are measured before this view may have been laid out, so until it has a width the
		// screen width is used. For example, 1080 pixels over 2 columns gives 540 per column.
		int width = (getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels) / n;
		for (int c = 0; c < n; c++) {
			((ViewGroup) columns.getChildAt(c)).removeAllViews();
		}
		// Each item goes to the shortest column, with ties going to the lower index. With heights
		// 300 and 200 from 2 items, a third goes into column 1.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			int shortest = 0;
			for (int c = 1; c < n; c++) {
				if (heights[c] < heights[shortest]) {
					shortest = c;
				}
			}
			ViewGroup column = (ViewGroup) columns.getChildAt(shortest);
			// No convertView is passed, so every item view is created fresh on each fill.
			View item = adapter.getView(i, null, column);
			// Measuring at the exact column width with unbounded height gives the item's real
			// height, so the shortest column can be picked before layout.
			item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			heights[shortest] += item.getMeasuredHeight();
			column.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefresh = enable;
		// Only the header's content is hidden; the header's own height is still driven by touch.
		headerContent.setVisibility(enable ? VISIBLE : INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoad = enable;
		footer.setVisibility(enable ? VISIBLE : GONE);
	}

	/** Shows the header refreshing, back at the top, and asks the listener for fresh data. */
	public void setHeaderRefreshing() {
		refreshing = true;
		// Opens the header to exactly its content's height, which keeps the spinner and hint fully
		// visible.
		setHeaderHeight(headerContent.getLayoutParams().height);
		headerArrow.setVisibility(GONE);
		headerProgress.setVisibility(VISIBLE);
		headerHint.setText(R.string.xlistview_header_hint_loading);
		scrollTo(0, 0);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	public void stopRefresh() {
		refreshing = false;
		setHeaderHeight(0);
		headerArrow.setVisibility(VISIBLE);
		headerProgress.setVisibility(GONE);
		headerHint.setText(R.string.xlistview_header_hint_normal);
	}

	public void stopLoadMore() {
		loading = false;
		footerProgress.setVisibility(GONE);
		footerHint.setVisibility(VISIBLE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = lastY = ev.getRawY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pulling(ev.getRawY() - downY - touchSlop)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int height = header.getLayoutParams().height;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (pulling(dy)) {
				// The header grows at a 1.8 drag resistance: an 18 pixel finger move adds 10
				// pixels. A negative delta shrinks it, never below 0.
				setHeaderHeight(height + (int) (dy / 1.8f));
				// Once the header is pulled taller than its content, releasing will refresh, so
				// the arrow flips and the hint changes.
				boolean ready = header.getLayoutParams().height > headerContent.getLayoutParams().height;
				headerArrow.setRotation(ready ? 180 : 0);
				headerHint.setText(ready ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
				// Consuming the move keeps the ScrollView from scrolling while the header is being
				// pulled.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Acting only when the header is open and no refresh is running leaves an ongoing
			// refresh's header in place.
			if (!refreshing && height > 0) {
				headerArrow.setRotation(0);
				if (height > headerContent.getLayoutParams().height) {
					setHeaderRefreshing();
				} else {
					stopRefresh();
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private boolean pulling(float dy) {
		// An open header lets upward moves through so the user can push it closed. A closed one
		// only responds to downward moves at the top.
		return pullRefresh && !refreshing && getScrollY() == 0 && (header.getLayoutParams().height > 0 || dy > 0);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = header.getLayoutParams();
		lp.height = Math.max(height, 0);
		header.setLayoutParams(lp);
	}
}
