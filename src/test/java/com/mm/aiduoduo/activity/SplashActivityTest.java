/*
 * Runs the splash screen against the stub shop server and checks that it hands over to the main
 * screen, having fetched the splash image, a guest user, the app config and the home topics on the
 * way. The static config and the shared topic list are cleared first, so only fetches made during
 * this run can fill them. The after-hook stops the server and clears the static user and the
 * session uid, so the next test starts signed out.
 */
package com.mm.aiduoduo.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.mm.aiduoduo.AiduoduoApp;
import com.mm.aiduoduo.R;
import com.mm.aiduoduo.Screen;
import com.mm.aiduoduo.model.HomeModel;
import com.mm.aiduoduo.protocol.SESSION;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@After
	public void stop() {
		ShopServer.stop();
		AiduoduoApp.user = null;
		SESSION.getInstance().uid = null;
	}

	@Test
	public void splashHandsOverToTheMainScreen() throws Exception {
		ShopServer.start(80);
		AiduoduoApp.config = null;
		HomeModel.getInstance().hottopicslist.clear();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = null;
		// Advances the main looper in 100 ms steps for at most 100 rounds, about ten seconds of
		// emulated time, and stops once the splash has started another screen; next is still null
		// after the loop only if no screen was started.
		for (int i = 0; i < 100 && next == null; i++) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
			next = shadowOf(splash).getNextStartedActivity();
		}
		assertEquals(AiduoduoMainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// the splash player's image, the device's user, the config and the home data were fetched on the way
		ImageView img = (ImageView) splash.findViewById(R.id.img_splash);
		// The image arrives asynchronously, so its drawable is polled until it is a bitmap; the
		// memory-cache key check then shows it went through the app's image loader from the splash
		// path.
		assertTrue(Screen.waitFor(() -> img.getDrawable() instanceof BitmapDrawable));
		assertTrue(AiduoduoApp.imageLoader.getMemoryCache().keys().toString().contains("/img/splash.png"));
		Screen.waitFor(() -> AiduoduoApp.user != null && AiduoduoApp.config != null && HomeModel.getInstance().hottopicslist.size() > 0);
		assertTrue(AiduoduoApp.user.name.startsWith("guest"));
		assertEquals(1, AiduoduoApp.config.bbs_show);
		assertEquals(14, HomeModel.getInstance().hottopicslist.size());
	}
}
