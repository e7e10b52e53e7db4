/*
 * Follows search from the main screen's search bar. The search screen fills its hot-keyword list
 * from the shop server. A tapped keyword and typed text both open the product list, passing a
 * filter extra that is a JSON object with a single keywords field.
 */
package com.mm.aiduoduo.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.mm.aiduoduo.R;
import com.mm.aiduoduo.Screen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class D2_SearchActivityTest {

	@After
	public void stop() {
		ShopServer.stop();
	}

	@Test
	public void theSearchBarOpensSearchWhoseKeywordsOpenTheProductList() throws Exception {
		ShopServer.start();
		AiduoduoMainActivity main = Robolectric.buildActivity(AiduoduoMainActivity.class).setup().get();
		main.findViewById(R.id.relSearch).performClick();
		Intent next = Screen.nextStarted(main);
		assertEquals(D2_SearchActivity.class.getName(), next.getComponent().getClassName());
		D2_SearchActivity search = Robolectric.buildActivity(D2_SearchActivity.class, next).setup().get();
		ListView hot = (ListView) search.findViewById(R.id.keywords_list);
		// The keywords come over HTTP, so the list is polled until its rendered texts match the
		// five expected ones, in order.
		Screen.waitFor(() -> Screen.texts(hot).equals("充电宝\n面霜\n坚果\n保鲜盒\n耳机\n"));
		assertEquals("充电宝\n面霜\n坚果\n保鲜盒\n耳机\n", Screen.texts(hot));
		// Position 1 is the second keyword, and the view passed is the laid-out child at that
		// position.
		hot.performItemClick(hot.getChildAt(1), 1, 1);
		assertEquals("{\"keywords\":\"面霜\"}", Screen.nextStarted(search).getStringExtra("filter"));
		EditText input = (EditText) search.findViewById(R.id.search_input);
		input.setText("耳机");
		// Sends the IME search action straight to the field, as the soft keyboard's search key
		// would.
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("{\"keywords\":\"耳机\"}", Screen.nextStarted(search).getStringExtra("filter"));
		// an empty search is sent as it is
		input.setText("");
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The empty case still starts the list, with an empty keywords value rather than no
		// filter.
		assertEquals("{\"keywords\":\"\"}", Screen.nextStarted(search).getStringExtra("filter"));
	}
}
