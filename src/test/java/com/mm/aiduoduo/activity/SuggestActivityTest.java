package com.mm.aiduoduo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.mm.aiduoduo.AiduoduoApp;
import com.mm.aiduoduo.R;
import com.mm.aiduoduo.Screen;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.shop.Shop;
import stub.shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class SuggestActivityTest {

	@After
	public void stop() {
		ShopServer.stop();
	}

	/** Opens the screen as its starter does, types text and submits it. */
	static SuggestActivity submit(Intent intent, String text) {
		SuggestActivity a = Robolectric.buildActivity(SuggestActivity.class, intent).setup().get();
		((EditText) a.findViewById(R.id.feed_back_editext)).setText(text);
		ShadowToast.reset();
		a.findViewById(R.id.btn_right).performClick();
		return a;
	}

	@Test
	public void feedbackAndAThreadReportReachTheServerWithTheirTarget() throws Exception {
		Shop shop = CheckInActivityTest.shop();
		CheckInActivityTest.signIn(shop, "1");
		AiduoduoApp.user.name = "xiaoai";
		Intent feedback = new Intent().putExtra(SuggestActivity.TITLE, "意见反馈");
		submit(feedback, "");
		assertEquals("请输入内容\n", Screen.texts(ShadowToast.getLatestToast().getView()));
		assertFalse(shop.db.has("suggestions"));

		SuggestActivity a = submit(feedback, "希望多上零食");
		assertTrue(Screen.waitFor(a::isFinishing));
		assertEquals("感谢您的意见反馈", ShadowToast.getTextOfLatestToast());
		JSONObject s = shop.db.getJSONArray("suggestions").getJSONObject(0);
		assertEquals("1 xiaoai 希望多上零食 1 1", s.getString("uid") + " " + s.getString("username") + " " + s.getString("msg") + " " + s.getString("targettype") + " " + s.getString("targetid"));

		Intent report = new Intent().putExtra(SuggestActivity.TITLE, "举报").putExtra(SuggestActivity.TARGETTYPE, 2).putExtra(SuggestActivity.TARGETID, "3");
		SuggestActivity r = submit(report, "广告帖");
		assertTrue(Screen.waitFor(r::isFinishing));
		JSONArray all = shop.db.getJSONArray("suggestions");
		assertEquals("广告帖 2 3", all.getJSONObject(1).getString("msg") + " " + all.getJSONObject(1).getString("targettype") + " " + all.getJSONObject(1).getString("targetid"));
	}

	@Test
	public void refusedTextStaysAndASignedOutUserIsSentToSignIn() throws Exception {
		Shop shop = CheckInActivityTest.shop();
		CheckInActivityTest.signIn(shop, "1");
		SuggestActivity a = submit(new Intent().putExtra(SuggestActivity.TITLE, "意见反馈"), "   ");
		assertTrue(Screen.waitFor(() -> ShadowToast.getLatestToast() != null));
		assertEquals("意见反馈上传失败", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());

		AiduoduoApp.user = null;
		SuggestActivity out = Robolectric.buildActivity(SuggestActivity.class).setup().get();
		assertEquals(A0_SigninActivity.class.getName(), Screen.nextStarted(out).getComponent().getClassName());
		assertTrue(out.isFinishing());
	}
}
