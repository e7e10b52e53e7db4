package com.mm.aiduoduo;

import android.content.Intent;
import android.widget.ListView;

import com.mm.aiduoduo.activity.AiduoduoMainActivity;
import com.mm.aiduoduo.activity.SplashActivity;
import com.mm.android.update.APKUpdater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.call.CallServer;
import stub.shop.ShopServer;

/**
 * Starts the app here: the stand-in servers in-process, then SplashActivity in Robolectric, which hands
 * over to the main tabs; prints what the screen shows. Run it with the README's command (-Dtest=AppRunner).
 */
// a tall screen, so that the home list lays out all of its rows
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class AppRunner {

	/**
	 * Builds the app as a user would meet it: splash first, then the main screen. It then prints
	 * the visible texts so they can be read by eye.
	 */
	@Test
	public void run() throws Exception {
		ShopServer.start();
		CallServer call = new CallServer(9000, "stubs/call-seed.json");
		try {
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			Intent next = Screen.nextStarted(splash);
			// Built from the intent the splash screen started, not a bare one, so the main screen
			// opens as it does after the splash.
			AiduoduoMainActivity main = Robolectric.buildActivity(AiduoduoMainActivity.class, next).setup().get();
			// More than three rows means the server's answers have reached the home list; printing
			// earlier would show a half-filled screen.
			Screen.waitFor(() -> {
				ListView home = (ListView) main.findViewById(R.id.home_listview);
				return home != null && home.getAdapter() != null && home.getAdapter().getCount() > 3;
			});
			System.out.println("==== " + main.getClass().getSimpleName() + " ====");
			System.out.print(Screen.texts(main.getWindow().getDecorView()));
		} finally {
			// In finally, so a failed wait or step still releases the updater and stops both
			// servers before the next run.
			APKUpdater.release();
			call.stop();
			ShopServer.stop();
		}
	}
}
