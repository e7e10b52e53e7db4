/*
 * Tests the daily check-in screen and its month history against the shop server. signIn writes the
 * user's past check-in days straight into that user's server record, so each case starts from a
 * known streak. Dates are built from today, so the tests hold on any day of the month.
 */
package com.mm.aiduoduo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;
import android.widget.TextView;

import com.mm.aiduoduo.AiduoduoApp;
import com.mm.aiduoduo.R;
import com.mm.aiduoduo.Screen;
import com.mm.aiduoduo.protocol.SESSION;
import com.mm.aiduoduo.protocol.USER;

import java.time.LocalDate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.shop.Shop;
import stub.shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class CheckInActivityTest {

	@After
	public void stop() {
		ShopServer.stop();
	}

	/** Starts the shop stand-in, fresh from its seed. */
	static Shop shop() throws Exception {
		return ShopServer.start();
	}

	/** Signs in as seed user uid ("1" xiaoai, "2" laowang), whose check-in days become days; returns the server's record of them. */
	static JSONObject signIn(Shop shop, String uid, String... days) throws Exception {
		// Index uid-1 relies on the seed listing users in id order, and days replaces any check-in
		// days already there. The live JSONObject is returned, so a test can read later changes
		// the server makes to it, such as rank points.
		AiduoduoApp.user = new USER();
		AiduoduoApp.user.id = SESSION.getInstance().uid = uid;
		AiduoduoApp.user.name = uid.equals("1") ? "xiaoai" : "laowang";
		return shop.db.getJSONArray("users").getJSONObject(Integer.parseInt(uid) - 1).put("check_in_days", new JSONArray(days));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void checkingInShowsTheRewardAndTheHistoryShowsTheDays() throws Exception {
		// Two consecutive days ending yesterday give a streak of 2, which checking in today must
		// raise to 3.
		LocalDate today = LocalDate.now(), before = today.minusDays(2);
		JSONObject me = signIn(shop(), "1", before.toString(), today.minusDays(1).toString());
		CheckInActivity a = Robolectric.buildActivity(CheckInActivity.class).setup().get();
		assertTrue(Screen.waitFor(() -> text(a, R.id.checkin_days).equals("2")));
		assertEquals("每天签到可得5积分 签到中断将重新计算天数", text(a, R.id.checkin_txt1) + " " + text(a, R.id.checkin_txt61));
		a.findViewById(R.id.checkin_btn).performClick();
		assertTrue(Screen.waitFor(() -> text(a, R.id.checkin_tips_title).equals("今天签到奖励")));
		assertEquals("3 +5积分    \n0.1元话费已充入您的手机", text(a, R.id.checkin_days) + text(a, R.id.checkin_txt1) + text(a, R.id.checkin_txt2));
		assertFalse(a.findViewById(R.id.checkin_btn).isEnabled());
		// Read straight from the server's record: the 5-point reward must bring the seed user's
		// points to 125.
		assertEquals(125, me.getInt("rank_points"));

		a.findViewById(R.id.btn_right).performClick();
		CheckInActivity2 history = Robolectric.buildActivity(CheckInActivity2.class, Screen.nextStarted(a)).setup().get();
		// The history counts only this month's days. On the 2nd, two days ago falls in last month,
		// so only the 1st and today count, which is today.getDayOfMonth() = 2. On the 1st, only
		// today counts (1). Otherwise all 3 days count.
		int days = before.getMonth() == today.getMonth() ? 3 : today.getDayOfMonth();
		assertTrue(Screen.waitFor(() -> text(history, R.id.checkin_days_tip).equals("本月已签到" + days + "天")));
		// The calendar grid has one cell for each day of the current month.
		assertEquals(today.lengthOfMonth(), ((GridView) history.findViewById(R.id.gridview)).getAdapter().getCount());
	}

	@Test
	public void checkedTodayTurnsTheButtonOffAndAnUnboundPhoneIsOfferedBinding() throws Exception {
		Shop shop = shop();
		signIn(shop, "1", LocalDate.now().toString());
		CheckInActivity done = Robolectric.buildActivity(CheckInActivity.class).setup().get();
		// With today already in the record, the streak reads 1 and the button stays disabled.
		assertTrue(Screen.waitFor(() -> text(done, R.id.checkin_days).equals("1")));
		assertFalse(done.findViewById(R.id.checkin_btn).isEnabled());

		// User 2 gets no check-in days. For this user, checking in leads to the bind-phone offer
		// instead of the phone credit.
		signIn(shop, "2");
		CheckInActivity a = Robolectric.buildActivity(CheckInActivity.class).setup().get();
		assertTrue(Screen.waitFor(() -> a.findViewById(R.id.checkin_btn).isEnabled()));
		a.findViewById(R.id.checkin_btn).performClick();
		assertTrue(Screen.waitFor(() -> text(a, R.id.checkin_txt2).contains("绑定手机号后签到可领话费")));
		a.findViewById(R.id.checkin_txt2).performClick();
		// Tapping the offer starts a screen whose panel extra is 1003; 0 would mean the extra is
		// missing.
		assertEquals(1003, Screen.nextStarted(a).getIntExtra("panel", 0));
	}
}
