package com.mm.aiduoduo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.aiduoduo.R;
import com.mm.aiduoduo.Screen;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.shop.Shop;

@RunWith(RobolectricTestRunner.class)
public class MyAttentionActivityTest {

	@After
	public void stop() {
		stub.shop.ShopServer.stop();
	}

	/** Waits until every request shown with a progress dialog has been answered. */
	static void settle() {
		Screen.waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (d.isShowing())
					return false;
			return true;
		});
	}

	static boolean follows(Shop shop, String target) {
		return shop.db.optJSONArray("attentions").toString().contains("{\"uid\":\"1\",\"target\":\"" + target + "\"}");
	}

	@Test
	public void theListIsPagedAUserUnfollowedAndTheirPostsOpened() throws Exception {
		Shop shop = CheckInActivityTest.shop();
		CheckInActivityTest.signIn(shop, "1");
		JSONArray users = shop.db.getJSONArray("users"), attentions = shop.db.getJSONArray("attentions");
		for (int i = 11; i <= 16; i++) {
			users.put(new JSONObject().put("id", "" + i).put("name", "fan" + i));
			attentions.put(new JSONObject().put("uid", "1").put("target", "" + i));
		}
		MyAttentionActivity a = Robolectric.buildActivity(MyAttentionActivity.class).setup().get();
		settle();
		assertEquals(5, a.attentionAdapter.getCount());
		ListView list = (ListView) a.findViewById(R.id.my_attention_listview);
		ListAdapter all = list.getAdapter();
		all.getView(all.getCount() - 1, null, list).performClick();
		settle();
		assertEquals(7, a.attentionAdapter.getCount());

		android.view.View row = a.attentionAdapter.getView(0, null, list);
		TextView focus = (TextView) row.findViewById(R.id.focus);
		assertEquals("laowang 已关注", ((TextView) row.findViewById(R.id.name)).getText() + " " + focus.getText());
		focus.performClick();
		assertEquals("+关注", focus.getText().toString());
		assertTrue(Screen.waitFor(() -> !follows(shop, "2")));
		focus.performClick();
		assertTrue(Screen.waitFor(() -> follows(shop, "2")));

		row.findViewById(R.id.name).performClick();
		Intent posts = Screen.nextStarted(a);
		assertEquals(MyPostActivity.class.getName(), posts.getComponent().getClassName());
		assertEquals("2 laowang", posts.getStringExtra("user_id") + " " + posts.getStringExtra("displayname"));
	}
}
