/*
 * Walks the order history list into editing an unpaid order and evaluating the goods of another,
 * against the stub shop server. Rows are read through row, the follow-up screens are built from
 * the intents the list starts, and reloadsOn hands their results back to the list, since
 * Robolectric does not deliver them itself, then waits for the list to refill. Each check pairs
 * what a screen shows with what the server stored in shop.db.
 */
package com.mm.aiduoduo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mm.aiduoduo.R;
import com.mm.aiduoduo.Screen;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.shop.Shop;
import stub.shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	@After
	public void stop() {
		ShopServer.stop();
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String row(ListView rows, int i) {
		// Draws row i fresh from the adapter and joins its texts.
		return Screen.texts(rows.getAdapter().getView(i, null, rows));
	}

	/** Hands the result of the screen an order opened back to the list, which reloads. */
	static void reloadsOn(E4_HistoryActivity list, ListView rows, Intent opened, android.app.Activity done) {
		// A reload is recognised by the first item becoming a different object.
		Object before = rows.getAdapter().getItem(0);
		// Delivers the finished screen's result code and intent as the result for the intent that
		// opened it.
		shadowOf(list).receiveResult(opened, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		assertTrue(Screen.waitFor(() -> rows.getAdapter().getItem(0) != before));
	}

	@Test
	public void paymentAndShippingChangedAndSavedGoodsEvaluatedTheListReloading() throws Exception {
		Shop shop = ShopServer.start();
		MyPostActivityTest.signIn("1");
		E4_HistoryActivity list = Robolectric.buildActivity(E4_HistoryActivity.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.trade_list);
		// User 1 has two orders.
		Screen.waitFor(() -> rows.getAdapter().getCount() == 2);
		assertTrue(row(rows, 0).startsWith("订单号：2024061001\n待付款\n") && row(rows, 0).endsWith("￥177.00\n"));

		shadowOf(rows).performItemClick(0);
		Intent opened = Screen.nextStarted(list);
		assertEquals("1", opened.getStringExtra("order_id"));
		EditOrderActivity edit = Robolectric.buildActivity(EditOrderActivity.class, opened).setup().get();
		ViewGroup pays = (ViewGroup) edit.findViewById(R.id.pay_section);
		// Payment options load asynchronously; two are expected.
		Screen.waitFor(() -> pays.getChildCount() == 2);
		assertEquals("￥10.00元 ￥177.0", text(edit, R.id.balance_fees) + " " + text(edit, R.id.balance_total));
		((CheckBox) pays.getChildAt(1).findViewById(R.id.check_pay_sel)).setChecked(true);
		assertEquals("￥12.00元 ￥179.0 (已含运费12.0元)", text(edit, R.id.balance_fees) + " " + text(edit, R.id.balance_total) + " " + text(edit, R.id.ship_fee_tips));
		((EditText) edit.findViewById(R.id.text_oder_comment)).setText("放门口");
		edit.findViewById(R.id.balance_submit).performClick();
		Screen.waitFor(edit::isFinishing);
		// Saving finishes the screen with result code 30.
		assertEquals(30, shadowOf(edit).getResultCode());
		JSONObject order = shop.db.getJSONArray("orders").getJSONObject(0);
		// The stored order now has pay and shipping id 2 and the comment.
		assertEquals("2 2 放门口", order.get("pay_id") + " " + order.get("shipping_id") + " " + order.get("comment"));
		reloadsOn(list, rows, opened, edit);
		// The reloaded first row shows the new total.
		assertTrue(row(rows, 0).endsWith("￥179.00\n"));

		shadowOf(rows).performItemClick(1);
		opened = Screen.nextStarted(list);
		ProductEvaluate judge = Robolectric.buildActivity(ProductEvaluate.class, opened).setup().get();
		// radio1 is stored as level 2 and the rating of 3 as good_level, per the assertion below.
		judge.findViewById(R.id.radio1).performClick();
		((RatingBar) judge.findViewById(R.id.ratingbar1)).setRating(3);
		((EditText) judge.findViewById(R.id.evaluat_editText)).setText("还行");
		judge.findViewById(R.id.btn_right).performClick();
		Screen.waitFor(judge::isFinishing);
		assertEquals(20, shadowOf(judge).getResultCode());
		// The new comment is the last entry in goods_comments, for goods 5.
		JSONObject comment = shop.db.getJSONArray("goods_comments").getJSONObject(shop.db.getJSONArray("goods_comments").length() - 1);
		assertEquals("5 2 3 还行", comment.get("goods_id") + " " + comment.get("level") + " " + comment.get("good_level") + " " + comment.get("message"));
		// An evaluation, with result code 20, also makes the list reload.
		reloadsOn(list, rows, opened, judge);
	}
}
