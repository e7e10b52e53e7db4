/*
 * Drives the messages list, the reply screen and the follows list against the stub shop server
 * under Robolectric, checking both what the screens show and what ends up in the shop's db. Each
 * test signs user 1 in through the CheckInActivityTest helpers, builds the activity, then uses
 * settle or Screen.waitFor to let background requests finish before asserting. The shop field is
 * set by each test so later assertions can read shop.db, and stop shuts the server after every
 * test.
 */
package com.mm.aiduoduo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.shop.Shop;

/** Messages (MyMessageListActivity, SendMessageActivity), follows (MyAttentionActivity). */
@RunWith(RobolectricTestRunner.class)
public class MessagesAndFollowsTest {
	/**
	 * Assigned by each test as it signs in; its db is read to see what the screens wrote back to
	 * the server.
	 */
	Shop shop;

	@After
	public void stop() {
		stub.shop.ShopServer.stop();
	}

	/** Waits until every request shown with a progress dialog has been answered. */
	static void settle() {
		// A dialog still showing is taken as a request not yet answered, so this polls until none
		// of the dialogs ever shown is still up.
		Screen.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
	}

	/** Seed user 1's messages screen (the uid kept in the prefs, as sign-in keeps it); returns its rows. */
	ViewGroup messages() throws Exception {
		CheckInActivityTest.signIn(shop = CheckInActivityTest.shop(), "1");
		// The uid also goes into the userInfo prefs; commit writes it synchronously, so it is in
		// place before the activity is built on the next line.
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit().putString("uid", "1").commit();
		ViewGroup rows = (ViewGroup) Robolectric.buildActivity(MyMessageListActivity.class).setup().get().findViewById(R.id.message_conatain_layout);
		// Lets the list request finish, so the returned rows are already filled.
		settle();
		return rows;
	}

	@Test
	public void theMessagesAreListedTheChosenOneDeletedAndASenderAnswered() throws Exception {
		ViewGroup rows = messages();
		MyMessageListActivity a = (MyMessageListActivity) rows.getContext();
		// Screen.texts ends every text with a newline: the first message has subject, body and a
		// reply button, the second has no reply button.
		assertEquals("隔壁老王:充电宝\n你的充电宝在哪买的?\n回复\n欢迎来到爱多多\n新人红包已放入您的账户.\n", Screen.texts(rows));

		rows.getChildAt(0).findViewById(R.id.send_message).performClick();
		// Robolectric only records the started intent, so the reply screen is built by hand from
		// it.
		SendMessageActivity send = Robolectric.buildActivity(SendMessageActivity.class, Screen.nextStarted(a)).setup().get();
		// The reply title is the original subject with the 回复: prefix.
		assertEquals("回复: 充电宝", CheckInActivityTest.text(send, R.id.title));
		((EditText) send.findViewById(R.id.content)).setText("在爱多多买的");
		send.findViewById(R.id.btn_right).performClick();
		assertTrue(Screen.waitFor(send::isFinishing));
		// The reply goes from user 1 back to the sender, user 2; matching a substring of the
		// serialized array ignores any other fields the stored message carries.
		assertTrue(shop.db.getJSONArray("messages").toString().contains("\"from\":\"1\",\"to\":\"2\",\"subject\":\"回复: 充电宝\",\"message\":\"在爱多多买的\""));

		// btn_right turns on selection, and deleting with nothing chosen only toasts.
		a.findViewById(R.id.btn_right).performClick();
		a.findViewById(R.id.delect_selection_button).performClick();
		assertEquals("请先选择，再删除", ShadowToast.getTextOfLatestToast());
		// Selects the second row, the welcome message.
		rows.getChildAt(1).findViewById(R.id.is_delect_but).performClick();
		a.findViewById(R.id.delect_selection_button).performClick();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Removal is asynchronous, so the wait is for a single row to remain.
		assertTrue(Screen.waitFor(() -> rows.getChildCount() == 1));
		assertEquals("隔壁老王:充电宝\n你的充电宝在哪买的?\n回复\n", Screen.texts(rows));
		// An indexOf of -1 shows the welcome message is gone from the server's store, not only
		// from the screen.
		assertEquals(-1, shop.db.getJSONArray("messages").toString().indexOf("欢迎来到爱多多"));
	}

	@Test
	public void followsArePagedAUserUnfollowedAndTheirPostsOpened() throws Exception {
		CheckInActivityTest.signIn(shop = CheckInActivityTest.shop(), "1");
		// Six extra users, 11 to 16, all followed by user 1, make the list longer than one page.
		JSONArray users = shop.db.getJSONArray("users"), attentions = shop.db.getJSONArray("attentions");
		for (int i = 11; i <= 16; i++) {
			users.put(new JSONObject().put("id", "" + i).put("name", "fan" + i));
			attentions.put(new JSONObject().put("uid", "1").put("target", "" + i));
		}
		MyAttentionActivity a = Robolectric.buildActivity(MyAttentionActivity.class).setup().get();
		settle();
		assertEquals(5, a.attentionAdapter.getCount());
		ListView list = (ListView) a.findViewById(R.id.my_attention_listview);
		// The ListView's adapter has the load-more footer as its last item, while attentionAdapter
		// counts only follows.
		ListAdapter all = list.getAdapter();
		all.getView(all.getCount() - 1, null, list).performClick();
		settle();
		// Seven after the second page: the six seeded follows plus the existing follow of user 2
		// shown in row 0.
		assertEquals(7, a.attentionAdapter.getCount());

		View row = a.attentionAdapter.getView(0, null, list);
		TextView focus = (TextView) row.findViewById(R.id.focus);
		assertEquals("laowang 已关注", ((TextView) row.findViewById(R.id.name)).getText() + " " + focus.getText());
		String follow = "{\"uid\":\"1\",\"target\":\"2\"}";
		// Tapping 已关注 unfollows, and the label flips at once without waiting for the server.
		focus.performClick();
		assertEquals("+关注", focus.getText().toString());
		assertEquals("+关注", ((TextView) a.attentionAdapter.getView(0, null, list).findViewById(R.id.focus)).getText().toString()); // the row drawn again
		// attentions is the array taken from shop.db before the screen opened, so this waits on
		// that array losing the record.
		assertTrue(Screen.waitFor(() -> !attentions.toString().contains(follow)));
		// A second tap follows again and the same record returns.
		focus.performClick();
		assertTrue(Screen.waitFor(() -> attentions.toString().contains(follow)));

		// Tapping the name opens that user's posts, passing id and display name as extras.
		row.findViewById(R.id.name).performClick();
		Intent posts = Screen.nextStarted(a);
		assertEquals(MyPostActivity.class, Class.forName(posts.getComponent().getClassName()));
		assertEquals("2 laowang", posts.getStringExtra("user_id") + " " + posts.getStringExtra("displayname"));
	}
}
