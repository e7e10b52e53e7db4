/*
 * Feeds hot topics and players from the seed data, plus hand-made actions, to
 * ViewUtils.performClick and records where each tap leads. opened turns the next started intent
 * into its short class name and sorted extras, or gives the latest toast text when no screen
 * started. The whole run is then compared as one string.
 */
package com.mm.aiduoduo.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.mm.aiduoduo.protocol.HOTTOPICS;
import com.mm.aiduoduo.protocol.PLAYER;
import com.mm.aiduoduo.sys.JSONContext;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {

	// the screen a tap opened with its extras, or the toast it showed
	private static String opened(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		if (i == null)
			return "toast " + ShadowToast.getTextOfLatestToast() + "\n";
		// The extras go into a TreeSet, so they come out in alphabetical order and the expected
		// text stays fixed.
		TreeSet<String> extras = new TreeSet<String>();
		for (String k : i.getExtras().keySet())
			extras.add(k + "=" + i.getExtras().get(k));
		// The short class name is cut after its last dot, leaving the bare activity name.
		return i.getComponent().getShortClassName().replaceFirst(".*\\.", "") + " " + extras + "\n";
	}

	@Test
	public void topicsAndBannersOpenTheScreenOfTheirKeywordsOrAction() throws Exception {
		// The seed file named by ShopServer.SEED is read directly; no server is started in this
		// test.
		JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get(ShopServer.SEED)), StandardCharsets.UTF_8));
		List<HOTTOPICS> topics = JSONContext.instance().parseList(seed.getJSONArray("hot_topics"), HOTTOPICS.class);
		List<PLAYER> players = JSONContext.instance().parseList(seed.getJSONArray("players"), PLAYER.class);
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		StringBuilder seen = new StringBuilder();
		// Only the listed topic indexes are tapped, and each adds one line of the expected text in
		// the same order.
		for (int i : new int[] {0, 1, 2, 3, 5, 9, 10, 11, 12, 13}) {
			ViewUtils.performClick(a, topics.get(i));
			seen.append(opened(a));
		}
		ViewUtils.performClick(a, players.get(2));
		seen.append(opened(a));
		// With an empty action the title decides the result: these two titles open the call plugin
		// at panels 1003 and 0, while the unknown coupon action only shows a toast.
		ViewUtils.performClick(a, "", "0", "绑定手机送话费", "");
		seen.append(opened(a));
		ViewUtils.performClick(a, "", "0", "免费电话", "");
		seen.append(opened(a));
		ViewUtils.performClick(a, "coupon", "3", "优惠", "");
		seen.append(opened(a));
		assertEquals("CheckInActivity [title=签到领积分, 积分满10分可在论坛发帖, url=]\n"
				+ "B1_ProductListActivity2 [filter={\"category_id\":\"1\",\"category_name\":\"夏日数码节\"}]\n"
				+ "B2_ProductDetailActivity [good_id=5]\n"
				+ "B1_TopicActivity [topic_id=11, topic_title=美妆专场]\n"
				+ "B1_ProductListActivity2 [filter={\"brand_id\":\"1\",\"brand_name\":\"品牌精选\"}]\n"
				+ "ShakeActivity [title=摇一摇, url=]\n"
				+ "F0_ForumThreadListActivity [forum_id=1]\n"
				+ "SendBonusActivity [title=新人送劵]\n"
				+ "F0_ForumThreadDetailActivity [thread_id=1]\n"
				+ "NoBannerWebActivity [title=帮助中心, url=http://www.mallsite.example/mobile/article.php?id=1]\n"
				+ "B1_ProductListActivity2 [filter={\"category_id\":\"3\",\"category_name\":\"index\"}]\n"
				+ "CallPluginActivity [panel=1003]\n"
				+ "CallPluginActivity [panel=0]\n"
				+ "toast 亲，小爱只认地球人的指示呀呀...\n", seen.toString());
	}
}
