/*
 * Drives ShakeActivity with a Robolectric accelerometer: open registers the sensor after create
 * and before start, and shake sends one strong reading to the registered listeners and waits for
 * either the result card or a toast. The server's reply decides what shows: a thread when goods is
 * empty, goods when threads is empty, and a toast when both are. sensors is set by open and used
 * by shake, so open must run first.
 */
package com.mm.aiduoduo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import com.mm.aiduoduo.R;
import com.mm.aiduoduo.Screen;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import stub.shop.Shop;
import stub.shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ShakeActivityTest {
	ShadowSensorManager sensors;
	Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

	@After
	public void stop() {
		ShopServer.stop();
	}

	/** The shake screen, on a phone with an accelerometer. */
	ActivityController<ShakeActivity> open() {
		ActivityController<ShakeActivity> c = Robolectric.buildActivity(ShakeActivity.class).create();
		sensors = shadowOf((SensorManager) c.get().getSystemService(SensorManager.class));
		sensors.addSensor(accelerometer);
		c.get().mShakeListener.start(); // as it does when the phone has its accelerometer from the start
		return c.start().resume().visible();
	}

	/** Shakes the phone hard (3 g) and waits for the result card or a toast. */
	void shake(ShakeActivity a) {
		ShadowToast.reset();
		View area = a.findViewById(R.id.show_result_area);
		// The card is hidden first so that its becoming visible marks this shake's answer and not
		// an earlier one.
		area.setVisibility(View.GONE);
		// 29.4 m/s² on the y axis is three times 9.8, the 3 g the shake needs.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 29.4f, 0}).build());
		Screen.waitFor(() -> area.getVisibility() == View.VISIBLE || ShadowToast.getLatestToast() != null);
	}

	@Test
	public void aShakeShowsTheThreadOrGoodsTheServerGivesAndATapOpensIt() throws Exception {
		Shop shop = CheckInActivityTest.shop();
		JSONArray goods = shop.db.getJSONArray("goods"), threads = shop.db.getJSONArray("threads");
		// With goods emptied, only a thread can come back.
		shop.db.put("goods", new JSONArray());
		ShakeActivity a = open().get();
		shake(a);
		String subject = CheckInActivityTest.text(a, R.id.textForumTitle);
		a.findViewById(R.id.textJump).performClick();
		Intent thread = Screen.nextStarted(a);
		assertEquals(F0_ForumThreadDetailActivity.class, Class.forName(thread.getComponent().getClassName()));
		// thread_id is a 1-based position in the threads array, and the shown subject must match
		// that entry.
		assertEquals(threads.getJSONObject(Integer.parseInt(thread.getStringExtra("thread_id")) - 1).getString("subject"), subject);

		// Threads now empty and goods holding only its fifth entry, so the shake must return those
		// goods.
		shop.db.put("threads", new JSONArray()).put("goods", new JSONArray().put(goods.get(4)));
		Thread.sleep(1000);
		shake(a);
		assertEquals("三只松鼠每日坚果 750g 7.7折", CheckInActivityTest.text(a, R.id.textGoodsTitle) + " " + CheckInActivityTest.text(a, R.id.textPriceMsg));
		a.findViewById(R.id.btnAddShopcar).performClick();
		Intent product = Screen.nextStarted(a);
		assertEquals(B2_ProductDetailActivity.class, Class.forName(product.getComponent().getClassName()));
		// The goods' id 5 reaches the product screen.
		assertEquals("5", product.getStringExtra("good_id"));
	}

	@Test
	public void nothingWonIsSaid() throws Exception {
		// Both lists empty, so the shake wins nothing.
		CheckInActivityTest.shop().db.put("threads", new JSONArray()).put("goods", new JSONArray());
		ActivityController<ShakeActivity> c = open();
		shake(c.get());
		assertEquals("这次没摇到啥，累不，休息不...\n", Screen.texts(ShadowToast.getLatestToast().getView()));
		// The result card stays hidden when only the toast shows.
		assertEquals(View.GONE, c.get().findViewById(R.id.show_result_area).getVisibility());
		// Exactly one listener remains registered after the empty result.
		assertEquals(1, sensors.getListeners().size());
	}
}
