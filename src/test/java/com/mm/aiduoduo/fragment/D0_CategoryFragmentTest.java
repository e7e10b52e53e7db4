/*
 * Opens the main screen's second tab against the stub shop and checks that the category list shows
 * its hot categories, brand wall and hot searches in order. It then taps one entry of each kind by
 * its text, using B0_IndexFragmentTest.tap, and checks that the product list starts with a JSON
 * filter for that entry: a category id and name, a brand id and name with empty keywords, or the
 * keywords alone.
 */
package com.mm.aiduoduo.fragment;

import static com.mm.aiduoduo.fragment.B0_IndexFragmentTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.mm.aiduoduo.R;
import com.mm.aiduoduo.Screen;
import com.mm.aiduoduo.activity.AiduoduoMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class D0_CategoryFragmentTest {

	@After
	public void stop() {
		ShopServer.stop();
	}

	@Test
	public void categoriesBrandsAndKeywordsOpenTheProductListWithTheirFilter() throws Exception {
		ShopServer.start();
		AiduoduoMainActivity main = Robolectric.buildActivity(AiduoduoMainActivity.class).setup().get();
		main.findViewById(R.id.toolbar_tabtwo).performClick();
		String all = "热门分类\n手机数码\n美妆个护\n食品零食\n家居日用\n品牌墙\n小米\n百雀羚\n三只松鼠\n乐扣乐扣\n热门搜索\n充电宝\n面霜\n坚果\n保鲜盒\n耳机\n";
		// endsWith allows other text before the hot categories, and the wait gives the category
		// data time to load before the list is read.
		Screen.waitFor(() -> Screen.texts(main.findViewById(R.id.category_listview)).endsWith(all));
		View tab = main.findViewById(R.id.category_listview);
		assertTrue(Screen.texts(tab), Screen.texts(tab).endsWith(all));
		tap(tab, "美妆个护");
		assertEquals("{\"category_id\":\"2\",\"category_name\":\"美妆个护\"}", Screen.nextStarted(main).getStringExtra("filter"));
		tap(tab, "三只松鼠");
		assertEquals("{\"keywords\":\"\",\"brand_id\":\"3\",\"brand_name\":\"三只松鼠\"}", Screen.nextStarted(main).getStringExtra("filter"));
		tap(tab, "坚果");
		assertEquals("{\"keywords\":\"坚果\"}", Screen.nextStarted(main).getStringExtra("filter"));
	}
}
