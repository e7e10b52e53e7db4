/*
 * Checks that the broadcast sent once the call plugin has bound a phone makes the app report the
 * phone and its bound number to the stub shop for the session's user. The session uid is set to
 * "2" first. The second record in the server's users array is then polled until its phone is
 * filled, and its phone and ucallid are compared with the values saved in BindInfoPrefs.
 */
package com.mm.aiduoduo.listener;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.hk.garretra.util.BindInfoPrefs;
import com.mm.aiduoduo.Screen;
import com.mm.aiduoduo.protocol.SESSION;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.shop.Shop;
import stub.shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class CPBindReceiverTest {

	@After
	public void stop() {
		ShopServer.stop();
	}

	@Test
	public void aPhoneBoundInTheCallPluginReachesTheShopForTheSignedInUser() throws Exception {
		Shop shop = ShopServer.start();
		SESSION.getInstance().uid = "2";
		Application app = RuntimeEnvironment.getApplication();
		// what the plugin's MessageHandler does once the call server has bound the phone
		BindInfoPrefs.setBindNumber(app, "80000100");
		BindInfoPrefs.setPhone(app, "13900001111");
		// The broadcast is limited to the app's own package; the bind number saved above is
		// expected back on the server as ucallid.
		app.sendBroadcast(new Intent("com.hk.garretra.bind").setPackage(app.getPackageName()).putExtra("user_phone", "13900001111").putExtra("user_md5pwd", "token"));
		JSONObject user = shop.db.getJSONArray("users").getJSONObject(1);
		Screen.waitFor(() -> user.optString("phone").length() > 0);
		assertEquals("13900001111 80000100", user.optString("phone") + " " + user.optString("ucallid"));
	}
}
