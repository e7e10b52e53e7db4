/*
 * Drives the sign-in screen against the in-process shop server. Each test types a name and
 * password, clicks the sign-in or register button, then polls the main looper for either a refusal
 * toast or the activity finishing. AiduoduoApp.user and the session uid are static and outlive a
 * test, so they are cleared before the screen is built and again after each test.
 */
package com.mm.aiduoduo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.mm.aiduoduo.AiduoduoApp;
import com.mm.aiduoduo.R;
import com.mm.aiduoduo.Screen;
import com.mm.aiduoduo.protocol.SESSION;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.shop.Shop;
import stub.shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class A0_SigninActivityTest {
	private Shop shop;
	private A0_SigninActivity signin;

	@Before
	public void start() throws Exception {
		shop = ShopServer.start();
		AiduoduoApp.user = null;
		SESSION.getInstance().uid = null;
		signin = Robolectric.buildActivity(A0_SigninActivity.class).setup().get();
	}

	@After
	public void stop() {
		ShopServer.stop();
		AiduoduoApp.user = null;
		SESSION.getInstance().uid = null;
	}

	/**
	 * Both fields are set before the click, so each call overwrites whatever an earlier attempt
	 * left in them.
	 */
	private void tap(int button, String name, String password) {
		((EditText) signin.findViewById(R.id.login_name)).setText(name);
		((EditText) signin.findViewById(R.id.login_password)).setText(password);
		signin.findViewById(button).performClick();
	}

	@Test
	public void aWrongPasswordIsRefusedTheRightOneSetsTheUserAndReturns() {
		tap(R.id.login_login, "xiaoai", "654321");
		// The refusal comes back through an HTTP callback on the main looper, so it is waited for
		// rather than asserted at once. After it, the screen must still be open and no user set.
		assertTrue(Screen.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(signin.isFinishing());
		assertNull(AiduoduoApp.user);
		tap(R.id.login_login, "xiaoai", "123456");
		assertTrue(Screen.waitFor(signin::isFinishing));
		assertEquals("小爱", AiduoduoApp.user.nickname);
		assertEquals("1", SESSION.getInstance().uid);
		assertEquals(Activity.RESULT_OK, shadowOf(signin).getResultCode());
	}

	@Test
	public void registerCreatesTheUserButNotUnderATakenName() {
		tap(R.id.login_register, "laowang", "abc123");
		assertTrue(Screen.waitFor(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast())));
		tap(R.id.login_register, "xiaoming", "abc123");
		assertTrue(Screen.waitFor(signin::isFinishing));
		assertEquals("xiaoming", AiduoduoApp.user.name);
		assertEquals(AiduoduoApp.user.id, SESSION.getInstance().uid);
		// Asks the shop server directly, past the app, so the new account is shown to be stored
		// with the password that was typed.
		assertTrue(shop.call("/user/signin", Map.of("name", "xiaoming", "password", "abc123")).contains("\"succeed\":1"));
	}
}
