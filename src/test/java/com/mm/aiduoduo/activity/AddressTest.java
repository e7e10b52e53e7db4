/*
 * Walks the address book from the main screen's profile tab to the address list, then to the
 * new-address form, back to the list, and finally to a picked row. Picking the row must return
 * RESULT_OK and move the default flag in the shop server's data. Robolectric does not launch
 * activities by itself, so each screen after the first is built from the intent its predecessor
 * started, as Screen.nextStarted reports it.
 */
package com.mm.aiduoduo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.mm.aiduoduo.R;
import com.mm.aiduoduo.Screen;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.shop.Shop;
import stub.shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {

	@After
	public void stop() {
		ShopServer.stop();
	}

	/**
	 * Renders row i afresh through the adapter and reads its visible texts. This works whether or
	 * not the ListView has laid that row out yet.
	 */
	static String row(ListView list, int i) {
		return Screen.texts(list.getAdapter().getView(i, null, list));
	}

	@Test
	public void aNewAddressIsListedAndTheOneChosenBecomesTheDefaultReturnedToTheCaller() throws Exception {
		Shop shop = ShopServer.start();
		MyPostActivityTest.signIn("1");
		AiduoduoMainActivity main = Robolectric.buildActivity(AiduoduoMainActivity.class).setup().get();
		main.findViewById(R.id.toolbar_tabfour).performClick();
		// The tab switch is a fragment transaction; running it now puts the profile header, with
		// its address button, into the view tree.
		main.getSupportFragmentManager().executePendingTransactions();
		main.findViewById(R.id.profile_head_address_manage).performClick();
		ActivityController<F0_AddressListActivity> c = Robolectric.buildActivity(F0_AddressListActivity.class, Screen.nextStarted(main)).setup();
		F0_AddressListActivity list = c.get();
		ListView rows = (ListView) list.findViewById(R.id.address_manage_list);
		Screen.waitFor(() -> rows.getAdapter() != null);
		// Row 0 is the seeded default address, and only it carries the default label.
		assertEquals("小爱\n上海\n上海\n浦东新区\n世纪大道 100 号\n默认\n", row(rows, 0));
		assertEquals("小爱\n北京\n北京\n朝阳区\n建国路 1 号\n", row(rows, 1));

		list.findViewById(R.id.btn_right).performClick();
		F1_NewAddressActivity add = Robolectric.buildActivity(F1_NewAddressActivity.class, Screen.nextStarted(list)).setup().get();
		// Clearing the toast record lets the wait below catch the validation toast from the empty
		// form, not one left over from before.
		ShadowToast.reset();
		add.findViewById(R.id.btn_right).performClick();
		Screen.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("请填写收货人, 电话和地址", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.add_address_name)).setText("老爸");
		((EditText) add.findViewById(R.id.add_address_telNum)).setText("13900000002");
		((EditText) add.findViewById(R.id.add_address_area)).setText("江苏 南京 鼓楼区");
		((EditText) add.findViewById(R.id.add_address_address)).setText("中山路 2 号");
		add.findViewById(R.id.btn_right).performClick();
		Screen.waitFor(add::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

		// Pausing and resuming the list screen stands for coming back to it from the form. It must
		// then show three rows: the two seeded addresses plus the one just added.
		c.pause().resume();
		Screen.waitFor(() -> rows.getAdapter().getCount() == 3);
		assertEquals("老爸\n江苏\n南京\n鼓楼区\n中山路 2 号\n", row(rows, 2));
		rows.getAdapter().getView(2, null, rows).performClick();
		Screen.waitFor(list::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		JSONArray all = shop.db.getJSONArray("addresses");
		// Reads the server's stored rows directly: the new third address must carry
		// default_address 1, and the old default at index 0 must now have 0.
		assertEquals("老爸 1", all.getJSONObject(2).getString("consignee") + " " + all.getJSONObject(2).getInt("default_address"));
		assertTrue(all.getJSONObject(0).getInt("default_address") == 0);
	}
}
