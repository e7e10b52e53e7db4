package com.mm.aiduoduo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mm.aiduoduo.R;
import com.mm.aiduoduo.Screen;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.shop.Shop;

@RunWith(RobolectricTestRunner.class)
public class MyMessageListActivityTest {
	Shop shop;

	@After
	public void stop() {
		stub.shop.ShopServer.stop();
	}

	/** The message list of the seed user 1 (uid kept in the prefs, as sign-in keeps it), once its rows are shown. */
	MyMessageListActivity open(int rows) throws Exception {
		shop = CheckInActivityTest.shop();
		CheckInActivityTest.signIn(shop, "1");
		org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit().putString("uid", "1").commit();
		MyMessageListActivity a = Robolectric.buildActivity(MyMessageListActivity.class).setup().get();
		assertTrue(Screen.waitFor(() -> rows(a).getChildCount() == rows));
		return a;
	}

	static ViewGroup rows(MyMessageListActivity a) {
		return (ViewGroup) a.findViewById(R.id.message_conatain_layout);
	}

	/** Messages on the server addressed to user 1. */
	int mine() throws Exception {
		JSONArray all = shop.db.getJSONArray("messages");
		int n = 0;
		for (int i = 0; i < all.length(); i++)
			n += all.getJSONObject(i).getString("to").equals("1") ? 1 : 0;
		return n;
	}

	@Test
	public void theListIsShownTheChosenOneDeletedAndASenderAnswered() throws Exception {
		MyMessageListActivity a = open(2);
		assertEquals("隔壁老王:充电宝\n你的充电宝在哪买的?\n欢迎来到爱多多\n新人红包已放入您的账户.\n", Screen.texts(rows(a)));

		rows(a).getChildAt(0).findViewById(R.id.send_message).performClick();
		Intent reply = Screen.nextStarted(a);
		SendMessageActivity send = Robolectric.buildActivity(SendMessageActivity.class, reply).setup().get();
		assertEquals("回复: 充电宝", ((EditText) send.findViewById(R.id.title)).getText().toString());
		((EditText) send.findViewById(R.id.content)).setText("在爱多多买的");
		send.findViewById(R.id.btn_right).performClick();
		assertTrue(Screen.waitFor(send::isFinishing));
		String sent = shop.db.getJSONArray("messages").getJSONObject(2).toString();
		assertTrue(sent, sent.contains("\"from\":\"1\",\"to\":\"2\",\"subject\":\"回复: 充电宝\",\"message\":\"在爱多多买的\""));

		a.findViewById(R.id.btn_right).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.delect_select_layout).getVisibility());
		rows(a).getChildAt(1).findViewById(R.id.is_delect_but).performClick();
		a.findViewById(R.id.delect_selection_button).performClick();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(Screen.waitFor(() -> rows(a).getChildCount() == 1));
		assertEquals("隔壁老王:充电宝\n你的充电宝在哪买的?\n", Screen.texts(rows(a)));
		assertEquals(1, mine());
	}

	@Test
	public void nothingChosenIsSaidAndAllChosenAreAllDeleted() throws Exception {
		MyMessageListActivity a = open(2);
		a.findViewById(R.id.btn_right).performClick();
		a.findViewById(R.id.delect_selection_button).performClick();
		assertEquals("请先选择，再删除", ShadowToast.getTextOfLatestToast());
		assertEquals(2, mine());

		a.findViewById(R.id.select_all).performClick();
		a.findViewById(R.id.delect_selection_button).performClick();
		assertTrue(Screen.waitFor(() -> rows(a).getChildCount() == 0));
		assertEquals(0, mine());
	}
}
