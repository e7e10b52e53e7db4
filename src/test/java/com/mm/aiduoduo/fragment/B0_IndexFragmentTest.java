/*
 * Loads the home screen from the stub shop and checks the text of its banners, tips, flash sale,
 * topic blocks and promoted goods, then taps through to product screens. tap and find let tests
 * press a row by its visible text; D0_CategoryFragmentTest reuses tap. home clears the shared
 * topic list and waits for the last expected goods row before a test reads the list. The second
 * test closes the tips bar, edits the server's data and refreshes, checking that the closed tip
 * stays hidden until its keywords change.
 */
package com.mm.aiduoduo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.aiduoduo.R;
import com.mm.aiduoduo.Screen;
import com.mm.aiduoduo.activity.AiduoduoMainActivity;
import com.mm.aiduoduo.adapter.Bee_PageAdapter;
import com.mm.aiduoduo.model.HomeModel;
import com.mm.aiduoduo.util.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.shop.Shop;
import stub.shop.ShopServer;

// a tall screen, so that the home list lays out all of its rows
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class B0_IndexFragmentTest {

	@After
	public void stop() {
		ShopServer.stop();
	}

	/** Taps the view showing the text (the nearest clickable view holding it). */
	public static void tap(View root, String text) {
		// find walks the tree depth first and returns the first TextView whose whole text equals
		// the given one; the loop then climbs through the parents until one has a click listener,
		// so a label inside a list row taps the row itself. The text must be present and must sit
		// under a clickable ancestor.
		View v = find(root, text);
		while (!v.hasOnClickListeners())
			v = (View) v.getParent();
		v.performClick();
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	private static AiduoduoMainActivity home() {
		// The topic list lives in the shared HomeModel instance, so it is cleared so that data
		// left by an earlier test cannot show; "月销量 410" appearing marks that the goods rows are
		// laid out.
		HomeModel.getInstance().hottopicslist.clear();
		AiduoduoMainActivity main = Robolectric.buildActivity(AiduoduoMainActivity.class).setup().get();
		Screen.waitFor(() -> Screen.texts(main.findViewById(R.id.home_listview)).contains("月销量 410"));
		return main;
	}

	@Test
	public void homeShowsBannersTopicBlocksAndPromotedGoods() throws Exception {
		ShopServer.start();
		AiduoduoMainActivity main = home();
		ViewPager banners = (ViewPager) main.findViewById(R.id.banner_viewpager);
		// The banner adapter fills asynchronously, so its count is polled until both banners are
		// there.
		Screen.waitFor(() -> banners.getAdapter().getCount() == 2);
		String shown = Screen.texts(main.findViewById(R.id.home_listview));
		for (String block : new String[] {"签到领积分, 积分满10分可在论坛发帖\n关闭\n夏日数码节\n全场低至7折\n限时抢购\n每日坚果 99 元\n本场结束剩余\n0",
				"品牌精选\n大牌特惠\n签到\n天天有礼\n热帖: 晒晒你的充电宝", "小米移动电源 10000mAh\n69.00\n99.00\n月销量 1320\n小米活塞耳机 清新版\n29.00\n49.00\n月销量 860"})
			assertTrue(shown, shown.contains(block));
		// The hours read 02 once any time has passed since the server started, or 03 at the very
		// start; the minutes and seconds run from 00 to 59.
		assertTrue(shown, shown.matches("(?s).*本场结束剩余\n0[23]\n:\n[0-5]\\d\n:\n[0-5]\\d\n.*")); // the seed's sale ends 3 hours after the server starts
		assertFalse(shown.contains("美妆专场"));
		((Bee_PageAdapter) banners.getAdapter()).mListViews.get(0).performClick();
		assertEquals("1", Screen.nextStarted(main).getStringExtra("good_id"));
		tap(main.findViewById(R.id.home_listview), "小米活塞耳机 清新版");
		assertEquals("2", Screen.nextStarted(main).getStringExtra("good_id"));
	}

	@Test
	public void closedTipsStayHiddenForTheSameKeywordsAndRefreshReloads() throws Exception {
		Shop shop = ShopServer.start();
		AiduoduoMainActivity main = home();
		View list = main.findViewById(R.id.home_listview);
		main.findViewById(R.id.img_exit).performClick();
		// The closed tip's text is saved under key_index_tips, and it stays hidden on refresh as
		// long as the server's tip text matches it.
		assertEquals("签到领积分, 积分满10分可在论坛发帖", SPUtils.get(main, "key_index_tips", ""));
		// Marking the eighth seeded goods item as promoted gives the refresh a visible change to
		// wait for, which shows that the reload reached the list.
		shop.db.getJSONArray("goods").getJSONObject(7).put("promote", 1);
		B0_IndexFragment fragment = (B0_IndexFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		fragment.onRefresh(1);
		assertTrue(Screen.waitFor(() -> Screen.texts(list).contains("乐扣乐扣保温杯 450ml")));
		assertFalse(Screen.texts(list).contains("签到领积分"));
		// Changing the first hot topic's keywords makes the tip differ from the saved closed text,
		// so it shows again.
		shop.db.getJSONArray("hot_topics").getJSONObject(0).put("keywords", "签到送话费");
		fragment.onRefresh(1);
		assertTrue(Screen.waitFor(() -> Screen.texts(list).contains("签到送话费")));
	}
}
