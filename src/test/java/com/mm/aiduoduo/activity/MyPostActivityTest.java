/*
 * Checks MyPostActivity's thread list for the signed-in author and for another viewer, against the
 * stub shop server. signIn sets the same id on AiduoduoApp's user and the SESSION singleton, open
 * passes the author's id and an optional display name as extras, and titles reads each thread
 * row's title straight from the adapter. Each test starts the server itself, and stop ends it
 * afterwards.
 */
package com.mm.aiduoduo.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.aiduoduo.AiduoduoApp;
import com.mm.aiduoduo.R;
import com.mm.aiduoduo.Screen;
import com.mm.aiduoduo.protocol.SESSION;
import com.mm.aiduoduo.protocol.USER;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.shop.Shop;
import stub.shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class MyPostActivityTest {

	@After
	public void stop() {
		ShopServer.stop();
	}

	static void signIn(String id) {
		AiduoduoApp.user = new USER();
		AiduoduoApp.user.id = SESSION.getInstance().uid = id;
	}

	static MyPostActivity open(String userId, String name) {
		Intent intent = new Intent().putExtra("user_id", userId).putExtra("displayname", name);
		return Robolectric.buildActivity(MyPostActivity.class, intent).setup().get();
	}

	static List<String> titles(ListView list) {
		ListAdapter a = list.getAdapter();
		List<String> out = new ArrayList<String>();
		// Header and footer views are skipped so only thread rows are read; getView with a null
		// convertView draws a fresh row on each call.
		for (int i = list.getHeaderViewsCount(); i < a.getCount() - list.getFooterViewsCount(); i++)
			out.add(((TextView) a.getView(i, null, list).findViewById(R.id.txt_thread_title)).getText().toString());
		return out;
	}

	@Test
	public void ownPostsArePagedPendingOnesMarkedAndATapOpensTheThread() throws Exception {
		Shop shop = ShopServer.start();
		// Two new posts by user 1 are made before the screen opens, and they lead the list.
		shop.call("/forum/post", Map.of("uid", "1", "fid", "1", "subject", "新帖"));
		shop.call("/forum/post", Map.of("uid", "1", "fid", "1", "subject", "新帖"));
		signIn("1");
		MyPostActivity activity = open("1", null);
		ListView list = (ListView) activity.findViewById(R.id.forum_thread_listview);
		// The first page holds five threads.
		Screen.waitFor(() -> titles(list).size() == 5);
		// With no display name passed, the title is the own-posts one.
		assertEquals("我的贴子", ((TextView) activity.findViewById(R.id.top_view_text)).getText().toString());
		// The author also sees their pending thread, marked by the [审核中] prefix.
		assertEquals(List.of("新帖", "新帖", "[审核中]自制坚果酸奶杯", "夏天用什么面霜?", "晒晒我的充电宝"), titles(list));
		// the footer loads the next page
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		Screen.waitFor(() -> titles(list).size() == 6);
		assertEquals("爱多多论坛版规", titles(list).get(5));
		// Adapter positions include any header rows, so this index is not the titles index; the
		// thread opened has id 6.
		list.getAdapter().getView(3, null, list).performClick();
		Intent next = Screen.nextStarted(activity);
		assertEquals(F0_ForumThreadDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("6", next.getStringExtra("thread_id"));
	}

	@Test
	public void othersSeeOnlyTheModeratedPostsUnderTheAuthorsName() throws Exception {
		ShopServer.start();
		signIn("2");
		// User 2 views user 1's posts, and the title is built from the passed name 小爱.
		MyPostActivity activity = open("1", "小爱");
		ListView list = (ListView) activity.findViewById(R.id.forum_thread_listview);
		Screen.waitFor(() -> titles(list).size() > 0);
		assertEquals("小爱的帖子", ((TextView) activity.findViewById(R.id.top_view_text)).getText().toString());
		// Only moderated threads show to another viewer: no pending one, and all three fit on the
		// first page.
		assertEquals(List.of("夏天用什么面霜?", "晒晒我的充电宝", "爱多多论坛版规"), titles(list));
	}
}
