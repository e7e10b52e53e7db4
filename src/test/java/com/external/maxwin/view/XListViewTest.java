package com.external.maxwin.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import com.mm.aiduoduo.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

	// the screens load their first page through startRefresh, and every page through these callbacks,
	// telling their lists apart by the id they gave
	@Test
	public void refreshAndLoadMoreReachTheListenerWithItsId() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		XListView list = new XListView(activity, null);
		activity.setContentView(list);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		final List<String> calls = new ArrayList<String>();
		list.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh(int id) {
				calls.add("refresh " + id);
			}

			public void onLoadMore(int id) {
				calls.add("more " + id);
			}
		}, 7);
		shadowOf(Looper.getMainLooper()).idle();

		list.startRefresh();
		list.stopRefresh();
		pull(list, 10);		// too short: nothing
		pull(list, 400);	// past the header's height: refresh
		list.stopRefresh();
		View footer = (View) list.findViewById(R.id.xlistview_footer_content).getParent();
		footer.performClick();
		footer.performClick();	// still loading: not asked twice
		list.stopLoadMore();
		list.setPullLoadEnable(false);
		footer.performClick();
		assertEquals(Arrays.asList("refresh 7", "refresh 7", "more 7"), calls);
	}

	private static void pull(View list, float distance) {
		long t = SystemClock.uptimeMillis();
		float y = 20;
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			MotionEvent ev = MotionEvent.obtain(t, t, action, 50, y, 0);
			list.dispatchTouchEvent(ev);
			ev.recycle();
			y += action == MotionEvent.ACTION_DOWN ? 0 : distance / 2;
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
