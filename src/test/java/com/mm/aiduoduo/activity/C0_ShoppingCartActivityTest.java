/*
 * Checks the cart badge on the main screen's toolbar and the cart screen it opens, with seed user
 * 1 holding one item in the shop server. Only the static session uid is set for this, and it is
 * cleared after the test.
 */
package com.mm.aiduoduo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mm.aiduoduo.R;
import com.mm.aiduoduo.Screen;
import com.mm.aiduoduo.protocol.SESSION;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.shop.Shop;
import stub.shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class C0_ShoppingCartActivityTest {

	@After
	public void stop() {
		ShopServer.stop();
		SESSION.getInstance().uid = null;
	}

	@Test
	public void theCartTabShowsItsCountAndOpensTheCartWithItsTotal() throws Exception {
		Shop shop = ShopServer.start();
		SESSION.getInstance().uid = "1";
		AiduoduoMainActivity main = Robolectric.buildActivity(AiduoduoMainActivity.class).setup().get();
		View badge = main.findViewById(R.id.shopping_cart_num_bg);
		TextView num = (TextView) main.findViewById(R.id.shopping_cart_num);
		// The badge is shown only once the count has come back from the server, so both its
		// visibility and the number are polled together.
		assertTrue(Screen.waitFor(() -> badge.getVisibility() == View.VISIBLE && num.getText().toString().equals("1")));
		main.findViewById(R.id.toolbar_tabthree).performClick();
		Intent next = Screen.nextStarted(main);
		C0_ShoppingCartActivity cart = Robolectric.buildActivity(C0_ShoppingCartActivity.class, next).setup().get();
		String goods = "购物车\n百雀羚水能量保湿面霜 50g\n￥59.00 x 1 = ￥59.00\n共1件 合计：￥59.00\n";
		Screen.waitFor(() -> Screen.texts(cart.getWindow().getDecorView()).contains(goods));
		// The screen's whole text serves as the failure message, so a mismatch shows what was
		// actually rendered.
		assertTrue(Screen.texts(cart.getWindow().getDecorView()), Screen.texts(cart.getWindow().getDecorView()).contains(goods));
		// emptied elsewhere: the home tab, shown again, hides the badge
		shop.db.put("cart", new JSONArray());
		// Leaving for another tab and returning to home is the path under test. With the server's
		// cart now empty, the badge must end up GONE, not just INVISIBLE.
		main.findViewById(R.id.toolbar_tabtwo).performClick();
		main.findViewById(R.id.toolbar_tabone).performClick();
		assertTrue(Screen.waitFor(() -> badge.getVisibility() == View.GONE));
	}
}
