/*
 * Stands in for HorizontalVariableListView (com.external.HorizontalVariableListView.widget, as ECMobile
 * bundled it), which no registry serves: the adapter's views side by side in a row, each at its own
 * width, dragged sideways; a tap on an item selects it and reaches the OnItemClickListener. Own code,
 * with only the members the app calls.
 */
package com.external.HorizontalVariableListView.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public class HorizontalVariableListView extends AdapterView<ListAdapter> {

	public enum SelectionMode {
		Single, Multiple
	}

	private ListAdapter adapter;
	private SelectionMode selectionMode = SelectionMode.Single;
	private int edgeGravityY = Gravity.TOP;
	private int offset;
	private float downX, lastX;
	private boolean dragging;
	private final int touchSlop;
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

	public HorizontalVariableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSelectionMode(SelectionMode mode) {
		selectionMode = mode;
	}

	/** Where the items sit vertically when they are lower than the list. */
	public void setEdgeGravityY(int gravity) {
		edgeGravityY = gravity;
		requestLayout();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter newAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		adapter = newAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		offset = 0;
		fill();
	}

	private void fill() {
		removeAllViewsInLayout();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View child = adapter.getView(i, null, this);
			LayoutParams lp = child.getLayoutParams();
			addViewInLayout(child, -1, lp != null ? lp : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).isSelected()) {
				return getChildAt(i);
			}
		}
		return null;
	}

	@Override
	public void setSelection(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (i == position) {
				child.setSelected(selectionMode == SelectionMode.Single || !child.isSelected());
			} else if (selectionMode == SelectionMode.Single) {
				child.setSelected(false);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		offset = Math.max(0, Math.min(offset, contentWidth() - (right - left - getPaddingLeft() - getPaddingRight())));
		int x = getPaddingLeft() - offset;
		Rect out = new Rect();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			Gravity.apply(edgeGravityY, w, h, new Rect(x, getPaddingTop(), x + w, bottom - top - getPaddingBottom()), out);
			child.layout(out.left, out.top, out.right, out.bottom);
			x += w;
		}
	}

	private int contentWidth() {
		int width = 0;
		for (int i = 0; i < getChildCount(); i++) {
			width += getChildAt(i).getMeasuredWidth();
		}
		return width;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = lastX = ev.getX();
			dragging = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
			dragging = true;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				getParent().requestDisallowInterceptTouchEvent(true);
				offset += (int) (lastX - ev.getX());
				lastX = ev.getX();
				requestLayout();
			}
			break;
		case MotionEvent.ACTION_UP:
			for (int i = 0; !dragging && i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (ev.getX() >= child.getLeft() && ev.getX() < child.getRight()) {
					setSelection(i);
					performItemClick(child, i, adapter.getItemId(i));
				}
			}
			break;
		}
		return true;
	}
}
