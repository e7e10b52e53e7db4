/*
 * Drives the update check that the main activity starts when it is set up, using the update data
 * served by ShopServer, and checks what the user sees. A newer version must bring an offer dialog
 * and then an ACTION_VIEW intent for a package archive; an equal version must bring a toast and no
 * dialog. stop() runs before and after every test, so neither the APKUpdater singleton nor the
 * server carries over. answer() waits for the dialog, presses one of its buttons and returns the
 * path of the file the installer intent opens.
 */
package com.mm.android.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.DialogInterface;

import com.mm.aiduoduo.Screen;
import com.mm.aiduoduo.activity.AiduoduoMainActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.shop.ShopServer;

/** The update check the main screen starts at launch, against the shop stand-in's /update/version.xml. */
@RunWith(RobolectricTestRunner.class)
public class APKUpdaterTest {
	// the updater is a singleton holding the first screen that asked: other tests' main screens leave one behind

	@Before
	@After
	public void stop() {
		APKUpdater.release();
		ShopServer.stop();
	}

	/** The offer the check shows: its message, after pressing which, the installer it starts. */
	private static String answer(AiduoduoMainActivity main, int button, String[] message) {
		Screen.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		// Clearing the shadow's record makes the next answer() wait for a dialog shown after this
		// one, instead of reading this one again.
		ShadowAlertDialog.reset();
		message[0] = shadowOf(offer).getMessage().toString();
		offer.getButton(button).performClick();
		// The install intent's data Uri holds the package file, and its path is what answer()
		// returns.
		Intent install = Screen.nextStarted(main);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		return install.getData().getPath();
	}

	@Test
	public void newerVersionIsDownloadedAndInstalledThenInstalledWithoutDownloading() throws Exception {
		ShopServer.start(); // seed: versioncode 2 "1.1"; the app is 1 "1.0"
		String[] message = new String[1];
		AiduoduoMainActivity main = Robolectric.buildActivity(AiduoduoMainActivity.class).setup().get();
		File apk = new File(answer(main, DialogInterface.BUTTON_POSITIVE, message));
		assertTrue(message[0], message[0].contains("发现爱多多1.1版, 是否需要更新?") && message[0].contains("论坛支持语音发帖"));
		// The package body names the URL it was served from, so equal text shows the file came
		// from the 1.1 package URL.
		assertEquals("aiduoduo update package /update/aiduoduo-1.1.apk", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));

		// This second activity runs against the same server while the package from the first run
		// is still on disk. The offer now names the downloaded package, and the same path comes
		// back, so nothing is downloaded again.
		AiduoduoMainActivity again = Robolectric.buildActivity(AiduoduoMainActivity.class).setup().get();
		assertEquals(apk.getPath(), answer(again, DialogInterface.BUTTON_POSITIVE, message));
		assertTrue(message[0], message[0].startsWith("检测到有已下载的更新包"));
	}

	@Test
	public void equalVersionSaysSoWhenAsked() throws Exception {
		// Setting the update record to the app's own versioncode 1 and name 1.0 means the server
		// reports no newer version.
		ShopServer.start().db.getJSONObject("update").put("versioncode", 1).put("versionname", "1.0");
		AiduoduoMainActivity main = Robolectric.buildActivity(AiduoduoMainActivity.class).setup().get();
		// Runs the check by hand with false and expects its result as a toast rather than a
		// dialog.
		APKUpdater.instance(main).check(false);
		Screen.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("当前版本 1.0 已是最新版本.", ShadowToast.getTextOfLatestToast());
		// No offer dialog may appear for an equal version, either from the launch check or from
		// this one.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
