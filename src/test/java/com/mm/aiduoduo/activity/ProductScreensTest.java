/*
 * Checks the product list, topic, product detail, description and comment screens against the stub
 * shop server on a 360 by 3000 dp screen. open builds a screen from key and value string extras,
 * shows waits until the whole window's text contains an expected run, and loadMore clicks a list's
 * footer and waits for its progress bar to hide. B6_ProductDescActivity serves both the
 * description and the comments, and the last test reads its judgesData by filter key to see which
 * pages were loaded.
 */
package com.mm.aiduoduo.activity;

import static com.mm.aiduoduo.fragment.B0_IndexFragmentTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mm.aiduoduo.R;
import com.mm.aiduoduo.Screen;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stub.shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class ProductScreensTest {

	@After
	public void stop() {
		ShopServer.stop();
	}

	private static <T extends Activity> T open(Class<T> screen, String... extras) {
		Intent intent = new Intent();
		// extras must come in key, value pairs; an odd count throws ArrayIndexOutOfBoundsException
		// on the last key.
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static boolean shows(Activity a, String text) {
		// The decor view includes the title bar, so expected runs begin with the title.
		return Screen.waitFor(() -> Screen.texts(a.getWindow().getDecorView()).contains(text));
	}

	@Test
	public void productListAndTopicShowTheirGoodsAndATapOpensTheProduct() throws Exception {
		ShopServer.start();
		// filter is a JSON string naming a brand; its brand_name becomes the title.
		B1_ProductListActivity2 list = open(B1_ProductListActivity2.class, "filter", "{\"keywords\":\"\",\"brand_id\":\"3\",\"brand_name\":\"三只松鼠\"}");
		// Each goods row shows name, price, original price and monthly sales.
		assertTrue(shows(list, "三只松鼠\n购物车\n三只松鼠每日坚果 750g\n99.00\n169.00\n月销量 3080\n三只松鼠手剥巴旦木 210g\n"));
		tap(list.findViewById(R.id.goods_listview), "三只松鼠手剥巴旦木 210g");
		Intent product = Screen.nextStarted(list);
		assertEquals(B2_ProductDetailActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("6", product.getStringExtra("good_id"));
		B1_TopicActivity topic = open(B1_TopicActivity.class, "topic_id", "11", "topic_title", "美妆专场");
		assertTrue(shows(topic, "美妆专场\n购物车\n百雀羚水能量保湿面霜 50g\n59.00\n98.00\n月销量 2210\n百雀羚草本洗面奶 100g\n"));
	}

	@Test
	public void productShowsItsGoodsThenTheDescriptionAndCommentsFilteredByLevel() throws Exception {
		ShopServer.start();
		B2_ProductDetailActivity product = open(B2_ProductDetailActivity.class, "good_id", "1");
		assertTrue(shows(product, "小米移动电源 10000mAh\n￥69.00\n￥99.00\n月销量 1320\n商品描述\n商品评价\n"));
		// The product has one photo.
		assertEquals(1, ((ViewGroup) product.findViewById(R.id.photoList_layout)).getChildCount());
		product.findViewById(R.id.goods_desc).performClick();
		// goods_desc starts B6_ProductDescActivity, which is built by hand from the captured
		// intent.
		ActivityController<B6_ProductDescActivity> desc = Robolectric.buildActivity(B6_ProductDescActivity.class, Screen.nextStarted(product)).setup();
		WebView web = (WebView) desc.get().findViewById(R.id.help_web);
		// The description page is loaded asynchronously through loadDataWithBaseURL.
		Screen.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("10000mAh 大容量, 双向快充"));
		// The load is kept so a second load is seen as a different object.
		Object shown = shadowOf(web).getLastLoadDataWithBaseURL();
		desc.pause().stop().restart().start().resume(); // the user leaves the app and comes back: the cleared page is shown again
		assertNotSame(shown, shadowOf(web).getLastLoadDataWithBaseURL());
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("10000mAh 大容量, 双向快充"));
		// goods_comment opens the same activity class in its comments mode.
		product.findViewById(R.id.goods_comment).performClick();
		B6_ProductDescActivity comments = Robolectric.buildActivity(B6_ProductDescActivity.class, Screen.nextStarted(product)).setup().get();
		View list = comments.findViewById(R.id.comment_list);
		// Two comments, one good and one middling: each is 1 of 2, so 50%, and no bad ones gives
		// 0%.
		assertTrue(shows(comments, "50%\n好评率\n好评\n50%\n中评\n50%\n差评\n0%\n全部\n2\n好评\n1\n中评\n1\n差评\n0\n"));
		// The anonymous comment comes first; times show as raw numbers, and a reply follows its
		// comment.
		assertTrue(Screen.texts(list).contains("匿名用户\n1717400000\n有点重.\n隔壁老王\n1717300000\n充电很快, 分量足.\n回复：感谢支持!\n"));
		// judges_select_layout3 keeps only 有点重., the filter that the last test reads as key 2.
		comments.findViewById(R.id.judges_select_layout3).performClick();
		assertTrue(Screen.waitFor(() -> Screen.texts(list).contains("有点重.") && !Screen.texts(list).contains("充电很快")));
		// judges_select_layout4 leaves the list empty, as there are no bad comments.
		comments.findViewById(R.id.judges_select_layout4).performClick();
		assertTrue(Screen.waitFor(() -> !Screen.texts(list).contains("有点重.") && !Screen.texts(list).contains("充电很快")));
		// judges_select_layout1 shows all comments again.
		comments.findViewById(R.id.judges_select_layout1).performClick();
		assertTrue(shows(comments, "有点重.\n隔壁老王\n1717300000\n充电很快, 分量足."));
	}

	/** Clicks the list's load-more footer and waits for the answer. */
	static void loadMore(ListView list) {
		ListAdapter all = list.getAdapter();
		View footer = all.getView(all.getCount() - 1, null, list);
		footer.performClick();
		// The footer's progress bar hiding marks the page as answered.
		Screen.waitFor(() -> footer.findViewById(R.id.xlistview_footer_progressbar).getVisibility() == View.GONE);
	}

	@Test
	public void pagesOfCommentsAreNotFetchedAgainAfterAnotherFilterIsOpened() throws Exception {
		JSONArray comments = ShopServer.start().db.getJSONArray("goods_comments");
		// Six more level 1 comments for goods 1, on top of the two already seeded.
		for (int i = 1; i <= 6; i++)
			comments.put(new JSONObject().put("comment_id", "c" + i).put("goods_id", "1").put("level", "1").put("message", "好" + i).put("add_time", "" + i).put("is_nm", "1"));
		// Here id is an int extra, not one of the string extras open puts.
		Intent intent = new Intent().putExtra("id", 1).putExtra(B6_ProductDescActivity.KEY, B6_ProductDescActivity.COMMENTS);
		B6_ProductDescActivity a = Robolectric.buildActivity(B6_ProductDescActivity.class, intent).setup().get();
		ListView list = (ListView) a.findViewById(R.id.comment_list);
		// Key 0 is the all filter; its first page holds 5.
		assertTrue(Screen.waitFor(() -> a.judgesData.get("0").size() == 5));
		loadMore(list);
		// One more page brings it to 8: two seeded plus six added.
		assertEquals(8, a.judgesData.get("0").size());
		a.findViewById(R.id.judges_select_layout3).performClick();
		// Opening filter 2 loads its single comment into its own key.
		assertTrue(Screen.waitFor(() -> a.judgesData.get("2").size() == 1));
		a.findViewById(R.id.judges_select_layout1).performClick();
		loadMore(list);
		// Back on all, loading more leaves 8, so pages already held were not fetched again.
		assertEquals(8, a.judgesData.get("0").size());
	}
}
