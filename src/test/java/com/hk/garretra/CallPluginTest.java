/*
 * Robolectric tests that drive the call plugin's screens and dialogs with a stub CallServer on
 * port 9000. The server is started once for the class and records callback calls and SMS codes.
 * Before each test, the Rows provider is seeded with the device's contacts and call log. Each test
 * opens the plugin through a CPMethod entry point, then acts and reads views only through onMain.
 * Server replies are awaited with waitFor, which also moves the shadow clock forward. The tests
 * cover the contact and call-record lists, T9 filtering, a callback dial, SMS binding, the balance
 * and package dialogs, and the daily SMS code limit.
 */
package com.hk.garretra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hk.garretra.util.BindInfoPrefs;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import stub.call.CallServer;

// The plugin's modal dialogs (DialogHelper) spin a nested Looper.loop() on the main thread until dismissed. So the main
// looper runs on its own thread here (INSTRUMENTATION_TEST), as on a device: the test acts on it through onMain() and
// lets time pass with advanceBy(); a dialog left open goes on looping the main thread.
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class CallPluginTest {
	static CallServer server;
	final Application app = RuntimeEnvironment.getApplication();

	// The device's contacts and call log: rows by authority, answered for any projection.
	public static class Rows extends ContentProvider {
		/**
		 * The tables are replaced before every test. An authority that was never seeded makes
		 * query throw a NullPointerException, because the lookup returns null.
		 */
		static Map<String, List<ContentValues>> tables = new HashMap<>();

		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			// Every seeded row is returned whatever the selection or order. Each projection column
			// is looked up by name, and a column the row lacks comes back as null.
			for (ContentValues row : tables.get(uri.getAuthority())) {
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++)
					values[i] = row.get(projection[i]);
				cursor.addRow(values);
			}
			return cursor;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/**
	 * The arguments alternate key and value, and each value is stored as its string form, so
	 * row("a", 1) stores "1". An odd count throws ArrayIndexOutOfBoundsException.
	 */
	static ContentValues row(Object... pairs) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2)
			values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
		return values;
	}

	static long at(String time) throws Exception {
		// The time is parsed in the JVM's default time zone into epoch milliseconds.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime();
	}

	@BeforeClass
	public static void startServer() throws Exception {
		server = new CallServer(9000, "stubs/call-seed.json");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void seedDevice() throws Exception {
		// Three contacts with one starred; their sorted order gives the A, L, Z rows the tests
		// expect.
		Rows.tables.put("com.android.contacts", List.of(row(Phone.DISPLAY_NAME, "张三", Phone.NUMBER, "13800138001", Phone.STARRED, 1),
				row(Phone.DISPLAY_NAME, "李四", Phone.NUMBER, "13911112222", Phone.STARRED, 0),
				row(Phone.DISPLAY_NAME, "Alice", Phone.NUMBER, "15000000001", Phone.STARRED, 0)));
		// A newer incoming call from a saved contact and an older missed call from an unknown
		// number.
		Rows.tables.put("call_log", List.of(row(Calls._ID, 2, Calls.NUMBER, "13911112222", Calls.DATE, at("2015-02-07 12:00"), Calls.DURATION, 60, Calls.TYPE, Calls.INCOMING_TYPE),
				row(Calls._ID, 1, Calls.NUMBER, "01088886666", Calls.DATE, at("2015-02-07 11:00"), Calls.DURATION, 0, Calls.TYPE, Calls.MISSED_TYPE)));
		// Both providers are registered on the main looper thread. The comparison only gives the
		// Callable a value to return.
		onMain(() -> Robolectric.setupContentProvider(Rows.class, "com.android.contacts") != Robolectric.setupContentProvider(Rows.class, "call_log"));
	}

	/**
	 * Runs call on the main looper's thread and blocks the test thread for its result. An
	 * exception thrown there comes back as ExecutionException, and a main thread busy for more
	 * than 20 seconds gives TimeoutException.
	 */
	static <T> T onMain(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<>(call);
		new Handler(Looper.getMainLooper()).post(task);
		return task.get(20, TimeUnit.SECONDS);
	}

	static void click(View view, int id) throws Exception {
		onMain(() -> view.findViewById(id).performClick());
	}

	static void waitFor(Callable<Boolean> done) throws Exception {
		// Each round checks done on the main thread, then moves the shadow clock 50 ms so posted
		// delays and timers can fire. The test fails after 30 seconds of real time.
		for (long end = System.currentTimeMillis() + 30000; !onMain(done); Thread.sleep(10)) {
			assertTrue(System.currentTimeMillis() < end);
			ShadowSystemClock.advanceBy(Duration.ofMillis(50));
		}
	}

	// Starts the plugin as the app does, from a Context that is not an Activity.
	CallPluginActivity open(Consumer<Application> start) throws Exception {
		// The entry point runs against the Application. The Activity intent it fires must carry
		// FLAG_ACTIVITY_NEW_TASK, and that intent is then used to build and set up the activity.
		return onMain(() -> {
			start.accept(app);
			Intent intent = shadowOf(app).getNextStartedActivity();
			assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
			return Robolectric.buildActivity(CallPluginActivity.class, intent).setup().get();
		});
	}

	// The visible texts of a view tree, one a line.
	static String text(View view) {
		// Hidden or gone subtrees add nothing. Any TextView, EditText and Button included, is a
		// leaf, so its children are never visited.
		if (view.getVisibility() != View.VISIBLE)
			return "";
		if (view instanceof TextView)
			return ((TextView) view).getText() + "\n";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			sb.append(text(((ViewGroup) view).getChildAt(i)));
		return sb.toString();
	}

	static String text(View view, int id) throws Exception {
		return onMain(() -> text(view.findViewById(id)));
	}

	static List<String> rows(CallPluginActivity activity) throws Exception {
		return onMain(() -> {
			ListView list = activity.findViewById(1106);
			List<String> rows = new ArrayList<>();
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				rows.add(text(list.getAdapter().getView(i, null, list)).trim().replace('\n', ' '));
			return rows;
		});
	}

	static String dialog() {
		// Empty until a dialog has been shown; otherwise the visible texts of the most recent
		// dialog.
		return ShadowDialog.getLatestDialog() == null ? "" : text(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	static String toast() {
		return ShadowToast.getLatestToast() == null ? "" : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	@Test
	public void dialerListsContactsAndCallRecords() throws Exception {
		CallPluginActivity activity = open(CPMethod::showMainView);
		View root = activity.getWindow().getDecorView();
		// Contacts are listed by initial letter, and a Chinese name sorts under its initial letter
		// too.
		assertEquals(List.of("A Alice 15000000001", "L 李四 13911112222", "Z 张三 13800138001"), rows(activity));
		click(root, 1206);
		assertEquals("通话记录\n", text(root, 1209));
		// After the click, the list shows call records, newest first. A saved number shows as the
		// contact's name and an unknown one as the bare number.
		assertEquals(List.of("李四 2015-02-07 12:00:00", "01088886666 2015-02-07 11:00:00"), rows(activity));
		click(root, 1311);
		// The next click leaves only the missed call.
		assertEquals(List.of("01088886666 2015-02-07 11:00:00"), rows(activity));
	}

	@Test
	public void t9DigitsFilterTheList() throws Exception {
		CallPluginActivity activity = open(CPMethod::showMainView);
		View root = activity.getWindow().getDecorView();
		click(root, 1509);
		click(root, 1504);
		// Keys 9 and 4 enter the digits, which appear in the input, and the list narrows to the
		// single match.
		assertEquals("94\n", text(root, 1203));
		assertEquals(List.of("Z 张三 13800138001"), rows(activity));
		click(root, 1602);
		click(root, 1602);
		for (int i = 0; i < 4; i++)
			click(root, 1501);
		// Two presses of 1602 clear the digits. Then four 1s match 李四 through the 1111 inside its
		// number.
		assertEquals(List.of("L 李四 13911112222"), rows(activity));
		// the initials of a Chinese name, the start of an English one
		for (int i = 0; i < 4; i++)
			click(root, 1602);
		click(root, 1509);
		click(root, 1507);
		// After clearing, 9 then 7 stand for the letters z and s on the keypad.
		assertEquals(List.of("Z 张三 13800138001"), rows(activity));
		click(root, 1602);
		click(root, 1602);
		click(root, 1502);
		click(root, 1505);
		click(root, 1504);
		// 2, 5, 4 stand for a, l, i, the start of Alice.
		assertEquals(List.of("A Alice 15000000001"), rows(activity));
	}

	@Test
	public void tapDialsAndTheWaitScreenShowsWhileTheServerCallsBack() throws Exception {
		// A bound number is stored first, so the tap dials straight away.
		BindInfoPrefs.setBindNumber(app, "80000100");
		CallPluginActivity activity = open(CPMethod::showMainView);
		onMain(() -> {
			ListView list = activity.findViewById(1106);
			// Row 2 is 张三 in the sorted list; the view clicked inside that row starts the call.
			return list.getAdapter().getView(2, null, list).findViewById(1300).performClick();
		});
		View wait = activity.findViewById(1001);
		waitFor(() -> text(wait).startsWith("回拨成功"));
		assertTrue(text(wait, 1702).contains("张三"));
		String[] call = server.calls().get(server.calls().size() - 1);
		// The stub's last call record must hold the bound number, 13800138000 and the tapped
		// contact's number, in that order.
		assertEquals("80000100 13800138000 13800138001", call[0] + " " + call[1] + " " + call[2]);
	}

	@Test
	public void smsCodeThenBindShowsTheUNumberAndPhone() throws Exception {
		View panel = open(CPMethod::showBindView).findViewById(1003);
		waitFor(() -> panel.getVisibility() == View.VISIBLE);
		onMain(() -> { ((EditText) panel.findViewById(1802)).setText("13900001111"); return null; });
		click(panel, 1810);
		// The code is sent asynchronously, so the test waits until the stub has recorded one for
		// this phone and then types it in.
		waitFor(() -> server.codeSentTo("13900001111") != null);
		String code = server.codeSentTo("13900001111");
		onMain(() -> { ((EditText) panel.findViewById(1809)).setText(code); return null; });
		click(panel, 1807);
		waitFor(() -> dialog().contains("绑定成功"));
		String unumber = CPMethod.getUserName(app);
		assertTrue(CPMethod.isUserBinded(app) && unumber.length() > 0);
		// The success dialog reports the new U number and the phone, with the SMS code as the
		// initial password.
		assertTrue(onMain(CallPluginTest::dialog).contains("绑定U号：" + unumber + "\n绑定手机：13900001111\n初始密码：" + code));
		assertEquals("13900001111", CPMethod.getUserPhone(app));
		// Only the start of the bind date is checked, since its value depends on when the test
		// runs.
		assertTrue(text(panel, 1003).contains("我的 U号：" + unumber + "\n手机号码：13900001111\n绑定日期：20"));
	}

	/**
	 * Stores a bound number before opening the bind view, so the panel shows the account, and
	 * waits until it is visible.
	 */
	View boundAccountPanel() throws Exception {
		BindInfoPrefs.setBindNumber(app, "80000100");
		View panel = open(CPMethod::showBindView).findViewById(1003);
		waitFor(() -> panel.getVisibility() == View.VISIBLE);
		return panel;
	}

	@Test
	public void balance() throws Exception {
		click(boundAccountPanel(), 1815);
		waitFor(() -> dialog().contains("我的余额"));
		// The amounts and dates come from the stub server's seed file.
		assertTrue(onMain(CallPluginTest::dialog).contains("帐户余额：\n12.50元（有效期至 2017-02-07）\n回拨余额：\n3.00元\n赠送余额：\n2.00元"));
	}

	@Test
	public void packages() throws Exception {
		click(boundAccountPanel(), 1816);
		waitFor(() -> dialog().contains("我的套餐"));
		String dialog = onMain(CallPluginTest::dialog);
		assertTrue(dialog.contains("(当前可用套餐剩余 65 分钟)"));
		// The package list must keep the order the server sends.
		assertTrue(dialog.indexOf("包月100分钟") < dialog.indexOf("夜间30分钟"));
	}

	@Test
	public void smsCodesAreLimitedToThreeADay() throws Exception {
		View panel = open(CPMethod::showBindView).findViewById(1003);
		onMain(() -> { ((EditText) panel.findViewById(1802)).setText("13700007777"); return null; });
		for (int i = 0; i < 3; i++) {
			// The previous code is captured so the wait only ends once a new code has been sent
			// and its toast shown.
			String before = server.codeSentTo("13700007777");
			click(panel, 1810);
			waitFor(() -> server.codeSentTo("13700007777") != before && toast().startsWith("验证码已下发到13700007777"));
			// Clearing the toasts keeps the next round from matching this round's toast.
			onMain(() -> { ShadowToast.reset(); return null; });
		}
		click(panel, 1810);
		// The fourth request is refused at once, so the toast is read without waiting.
		assertEquals("您请求的验证码次数过多，请明天再试！", onMain(CallPluginTest::toast));
		// Moving the stored code date to an earlier day resets the daily count, so the next
		// request is sent again.
		app.getSharedPreferences("callplugin", 0).edit().putString("code_date", "2015-02-07").commit();
		click(panel, 1810);
		waitFor(() -> toast().startsWith("验证码已下发到"));
	}
}
