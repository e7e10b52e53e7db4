/*
 * Runs the app's models against a private HTTP server rather than the stub shop, to check how
 * requests and failed answers are handled. startServer binds to a free port and points
 * AiduoduoAppConst.SERVER_URL at an address carrying that port; stopServer restores the old URL.
 * The handler records each path and answers according to the path, using the status held in code.
 * listener records each answer's URL, and waitForAnswers idles the main looper until a given
 * number of answers has arrived.
 */
package com.mm.aiduoduo.model;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.external.androidquery.callback.AjaxStatus;
import com.mm.BeeFramework.model.BusinessResponse;
import com.mm.aiduoduo.AiduoduoApp;
import com.mm.aiduoduo.AiduoduoAppConst;
import com.mm.aiduoduo.Screen;
import com.mm.aiduoduo.protocol.FILTER;
import com.mm.aiduoduo.protocol.SESSION;
import com.mm.aiduoduo.util.UserUtils;
import com.mm.aiduoduo.view.SmileyImageGetter;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModelRequestTest {
	private HttpServer server;
	/**
	 * Request paths in arrival order; the handler runs on the server's threads, so each add is
	 * synchronized on the list.
	 */
	private final List<String> paths = new ArrayList<String>();
	/**
	 * Status sent with every answer; volatile because tests set it on the test thread and the
	 * handler reads it on a server thread.
	 */
	private volatile int code = 200;
	private final List<String> answers = new ArrayList<String>();
	private final BusinessResponse listener = new BusinessResponse() {
		@Override
		public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) {
			// A null jo marks a failed request; it is recorded as "null " plus the URL, so tests
			// can tell failures apart from successes.
			answers.add(jo == null ? "null " + url : url);
		}
	};
	private String serverUrl;
	/**
	 * URL of the face image that the /faces answer lists; it is set once the port is known.
	 */
	private volatile String smiley;
	private final ByteArrayOutputStream png = new ByteArrayOutputStream();

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			synchronized (paths) {
				paths.add(exchange.getRequestURI().getPath());
			}
			String path = exchange.getRequestURI().getPath();
			// Paths ending in .png get the 1x1 PNG, /faces a one-item smiley list, .gif the bytes
			// GIF89a, the two message paths one message or one deletion result, and any other path
			// user 42 named ai; for example, /api/user/info falls through to that last answer.
			byte[] answer = path.endsWith(".png") ? png.toByteArray() : (path.endsWith("/faces") ? "{\"status\":{\"succeed\":1},\"data\":{\"smiley_list\":[{\"path\":\"" + smiley + "\"}]}}"
					: path.endsWith(".gif") ? "GIF89a"
					: path.endsWith("/message/list") ? "{\"status\":{\"succeed\":1},\"data\":{\"messages\":[{\"id\":\"1\"}]}}"
					: path.endsWith("/message/del") ? "{\"status\":{\"succeed\":1},\"data\":{\"ret\":[{\"ret\":\"1\"}]}}"
					: "{\"status\":{\"succeed\":1},\"data\":{\"id\":\"42\",\"name\":\"ai\"}}").getBytes("UTF-8");
			// The length sent is the byte count of the UTF-8 body, not the number of characters.
			exchange.sendResponseHeaders(code, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		// The 1x1 image is encoded before the server starts, so the first image request already
		// finds the bytes.
		ImageIO.write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB), "png", png);
		server.start();
		// The previous URL is kept so stopServer can restore it for other tests.
		serverUrl = AiduoduoAppConst.SERVER_URL;
		AiduoduoAppConst.SERVER_URL = "http://www.mallsite.example:" + server.getAddress().getPort() + "/api";
		smiley = "http://www.mallsite.example:" + server.getAddress().getPort() + "/smiley/1.gif";
	}

	@After
	public void stopServer() {
		AiduoduoAppConst.SERVER_URL = serverUrl;
		server.stop(0);
	}

	private void waitForAnswers(int n) throws InterruptedException {
		// Polls for up to ten seconds of wall time and idles the main looper each round, since
		// answers are delivered through it; the count must then equal n exactly, so extra answers
		// also fail the test.
		for (long end = System.currentTimeMillis() + 10000; answers.size() < n && System.currentTimeMillis() < end;) {
			shadowOf(getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(n, answers.size());
	}

	@Test
	public void aFailedAnswerIsHandedOnAsNullWithTheNetworkToast() throws Exception {
		SuggestModel suggest = new SuggestModel(RuntimeEnvironment.getApplication());
		suggest.addResponseListener(listener);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("msg", "你好");
		// A 500 reply makes the request fail; the listener then gets null and the network-error
		// toast is shown.
		code = 500;
		suggest.submit(params);
		waitForAnswers(1);
		assertTrue(answers.get(0).startsWith("null "));
		assertEquals("网络错误，请检查网络设置\n", Screen.texts(ShadowToast.getLatestToast().getView()));
	}

	@Test
	public void failedAnswersBreakNoModelAndTheShakeIsToldOfIt() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// Every call below gets a 500: fourteen model calls go out without a listener and the
		// shake with one, fifteen paths in all.
		code = 500;
		new AMessageModel(a).fetchInfoList(42);
		new AMessageModel(a).fetchInfoListDelect(42, 1);
		new MySystemInfoModel(a).fetchInfoList(42);
		new MySystemInfoModel(a).fetchInfoListDelect(42, 1);
		new RecommendedModel(a).fetchInfoList();
		new HomeModel(a).fetchHotSelling();
		new AdModel(a).fetchAd();
		new TopicModel(a).fetchTopic("11");
		new BonusModel(a).fetchBonusList("42");
		new BonusModel(a).fetchSendBonusList();
		new SearchModel(a).searchkeywords();
		new SearchModel(a).searchCategory();
		new SearchModel(a).searchFilterTags(new FILTER());
		new CommentModel(a).getCommentList(1, 1, 0);
		ShakeModel shake = new ShakeModel(a);
		shake.addResponseListener(listener);
		shake.shake();
		assertTrue(Screen.waitFor(() -> paths.size() == 15));
		// The sleep and idle let the callbacks of all fifteen failures run; then no AjaxCallback
		// log entry may exist, and only the shake's listener may have heard of a failure.
		Thread.sleep(500);
		shadowOf(getMainLooper()).idle();
		assertEquals(new ArrayList<LogItem>(), ShadowLog.getLogsForTag("AjaxCallback"));
		assertEquals(List.of("null " + AiduoduoAppConst.SERVER_URL + "/shake"), answers);
	}

	@Test
	public void aDeletedMessageLeavesTheListAndOnlyItsOwnAnswer() throws Exception {
		MySystemInfoModel info = new MySystemInfoModel(RuntimeEnvironment.getApplication());
		info.addResponseListener(listener);
		info.fetchInfoList(42);
		waitForAnswers(1);
		// Each deletion raises the answer count by exactly one; after the same message is deleted
		// twice, infolist and infodelect each hold one entry.
		info.fetchInfoListDelect(42, 1);
		waitForAnswers(2);
		info.fetchInfoListDelect(42, 1);
		waitForAnswers(3);
		assertEquals(1, info.infolist.size());
		assertEquals(1, info.infodelect.size());
	}

	@Test
	public void signedInUserComesBackAtStart() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The uid saved in the userInfo preferences is read back into the session when the
		// application's onCreate runs again.
		context.getSharedPreferences("userInfo", 0).edit().putString("uid", "42").commit();
		SESSION.getInstance().uid = null;
		((AiduoduoApp) context).onCreate();
		assertEquals("42", SESSION.getInstance().uid);

		// fetchUserData asks for /api/user/info, whose default answer names the user ai; the loop
		// waits for the user to be set.
		UserUtils.fetchUserData();
		for (long end = System.currentTimeMillis() + 10000; AiduoduoApp.user == null && System.currentTimeMillis() < end;) {
			shadowOf(getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals("/api/user/info", paths.get(0));
		assertEquals("ai", AiduoduoApp.user.name);
	}

	@Test
	public void aSmileyNotYetSavedIsNotShownAsTheOneLoadedBefore() {
		SmileyImageGetter getter = new SmileyImageGetter(RuntimeEnvironment.getApplication());
		// Both URLs end in .png, so the server answers with the PNG. The first fetch returns null
		// while its file is saved, and the second, a different URL, must also return null rather
		// than the first image.
		String first = smiley.replace("1.gif", "1.png"), second = smiley.replace("1.gif", "2.png");
		assertNull(getter.getDrawable(first));
		assertTrue(Screen.waitFor(() -> new File(SmileyImageGetter.smileyPath(first)).exists()));
		assertNull(getter.getDrawable(second));
	}

	@Test
	public void smileysSavedWhereTheGetterLooks() throws Exception {
		// The face list names the GIF URL; the loop waits only for the file at smileyPath to gain
		// bytes, then checks that it holds exactly the served GIF89a bytes.
		new ForumModel(RuntimeEnvironment.getApplication()).fetchFaceList(listener);
		waitForAnswers(1);
		assertEquals(smiley, ForumModel.smileyList.get(0).path);
		File saved = new File(SmileyImageGetter.smileyPath(smiley));
		for (long end = System.currentTimeMillis() + 10000; saved.length() == 0 && System.currentTimeMillis() < end;) {
			Thread.sleep(10);
		}
		assertEquals("GIF89a", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
	}
}
