/*
 * Checks red-packet bonuses against the shop server as seed user 2. The offer screen lists two
 * offers as child views; a click claims one, and a second click on the same offer is refused. The
 * user's own bonus list then holds exactly one row.
 */
package com.mm.aiduoduo.activity;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.Toast;

import com.mm.aiduoduo.R;
import com.mm.aiduoduo.Screen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class BonusTest {

	@After
	public void stop() {
		ShopServer.stop();
	}

	/**
	 * These toasts carry a custom view, so their text is read from its view tree; an empty string
	 * means no toast yet.
	 */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		return t == null ? "" : Screen.texts(t.getView()).trim();
	}

	@Test
	public void aPickedBonusIsReceivedOnceAndListedAmongTheUsersBonuses() throws Exception {
		ShopServer.start();
		MyPostActivityTest.signIn("2");
		SendBonusActivity send = Robolectric.buildActivity(SendBonusActivity.class).setup().get();
		ViewGroup offers = (ViewGroup) send.findViewById(R.id.message_conatain_layout);
		// The offers arrive over HTTP and are added as children, so the count is polled until both
		// are present.
		Screen.waitFor(() -> offers.getChildCount() == 2);
		assertEquals("新人红包(10元)\n领取\n", Screen.texts(offers.getChildAt(0)));
		offers.getChildAt(0).performClick();
		Screen.waitFor(() -> !toast().isEmpty());
		assertEquals("领取成功", toast());
		offers.getChildAt(0).performClick();
		// Waits for the toast to change, because the success toast from the first click stays the
		// latest one until the refusal arrives.
		Screen.waitFor(() -> !toast().equals("领取成功"));
		assertEquals("您已经领过了", toast());
		MyBonusListActivity mine = Robolectric.buildActivity(MyBonusListActivity.class).setup().get();
		ViewGroup rows = (ViewGroup) mine.findViewById(R.id.message_conatain_layout);
		Screen.waitFor(() -> rows.getChildCount() > 0);
		assertEquals(1, rows.getChildCount());
		assertEquals("新人红包(10元)\n1个红包\n", Screen.texts(rows.getChildAt(0)));
	}
}
