/*
 * Exercises the forum end to end against the shop server, whose JSON data (shop.db) the tests both
 * seed with extra rows and read back to check what the app sent. Before each test, the server is
 * started, a fresh CONFIG sets a posting threshold of 10 points and two fast replies, and the
 * static smiley list is cleared. signIn copies a seed user through JSONContext into
 * AiduoduoApp.user, so screens see points and names as the server holds them. Screens are built
 * one by one from the intents their predecessors start, and popups and dialogs are reached through
 * Robolectric's shadows.
 */
package com.mm.aiduoduo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mm.aiduoduo.AiduoduoApp;
import com.mm.aiduoduo.R;
import com.mm.aiduoduo.Screen;
import com.mm.aiduoduo.model.AdModel;
import com.mm.aiduoduo.model.ForumModel;
import com.mm.aiduoduo.protocol.CONFIG;
import com.mm.aiduoduo.protocol.SESSION;
import com.mm.aiduoduo.protocol.USER;
import com.mm.aiduoduo.sys.JSONContext;
import com.mm.aiduoduo.view.RecordButton;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.shop.Shop;
import stub.shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class ForumTest {
	Shop shop;

	@Before
	public void start() throws Exception {
		shop = ShopServer.start();
		AiduoduoApp.config = new CONFIG();
		AiduoduoApp.config.post_threshold = 10;
		AiduoduoApp.config.fast_reply = "顶一个!,沙发";
		ForumModel.smileyList.clear(); // statics outlive a test in the sandbox
		// Tests begin signed out; this also clears any user that an earlier test left in the
		// static fields.
		signIn(null);
	}

	@After
	public void stop() {
		ShopServer.stop();
	}

	// the seed user with this id (null: signed out)
	void signIn(String id) throws Exception {
		AiduoduoApp.user = null;
		SESSION.getInstance().uid = id;
		// A null id skips the loop and leaves the user null. An id with no seed row also leaves it
		// null, while the session still carries that uid.
		for (int i = 0; id != null && i < shop.db.getJSONArray("users").length(); i++) {
			JSONObject u = shop.db.getJSONArray("users").getJSONObject(i);
			if (u.getString("id").equals(id))
				AiduoduoApp.user = JSONContext.instance().parseItem(u, USER.class);
		}
	}

	static String toast() {
		android.widget.Toast t = ShadowToast.getLatestToast();
		// A toast built from a custom view is read from its view tree, and a plain text toast
		// through the shadow. No toast gives an empty string, so contains checks fail instead of
		// throwing.
		return t == null ? "" : t.getView() == null ? ShadowToast.getTextOfLatestToast() : Screen.texts(t.getView());
	}

	@Test
	public void forumTabShowsBannersAndBoardsThatOpenTheirLists() throws Exception {
		AiduoduoMainActivity host = Robolectric.buildActivity(AiduoduoMainActivity.class).setup().get();
		// The fifth tab hosts the forum here; running the pending transactions attaches its
		// fragment, so its list can be found.
		host.findViewById(R.id.toolbar_tabfive).performClick();
		host.getSupportFragmentManager().executePendingTransactions();
		ListView boards = (ListView) host.findViewById(R.id.home_listview);
		// The boards, the banner ads in AdModel's static list, and the guest user set by the home
		// tab all arrive asynchronously, so all three are awaited together.
		assertTrue(Screen.waitFor(() -> boards.getAdapter().getCount() > 4 && AdModel.getInstance().playersList.size() > 0 && AiduoduoApp.user != null));
		assertEquals(1, ((ViewPager) host.findViewById(R.id.banner_viewpager)).getAdapter().getCount());
		String screen = Screen.texts(host.getWindow().getDecorView());
		assertTrue(screen, screen.contains("晒单广场") && screen.contains("吃货天地") && screen.contains("HOT"));
		// the board rows follow the header (banner) and the pull header
		boards.getAdapter().getView(2, null, boards).findViewById(R.id.community_title_layout).performClick();
		// The board row at index 2 opens the plain thread list for forum 1; the row at index 3
		// opens the two-column list.
		Intent list = Screen.nextStarted(host);
		assertEquals(F0_ForumThreadListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("1", list.getStringExtra("forum_id"));
		boards.getAdapter().getView(3, null, boards).findViewById(R.id.community_title_layout).performClick();
		assertEquals(F0_ForumThreadXListActivity.class.getName(), Screen.nextStarted(host).getComponent().getClassName());

		// post: signed out -> sign-in; too few points -> the threshold; enough -> the post screen
		View post = host.findViewById(R.id.btn_forum_add_post);
		signIn(null); // (the home tab signed in a guest)
		post.performClick();
		assertEquals(A0_SigninActivity.class.getName(), Screen.nextStarted(host).getComponent().getClassName());
		// Seed user 3 has fewer points than the threshold of 10 set in start, so posting shows a
		// toast naming that threshold instead of opening a screen.
		signIn("3");
		post.performClick();
		assertTrue(toast(), toast().contains("积分还不够10"));
		signIn("1");
		post.performClick();
		assertEquals(F0_ForumThreadSendActivity.class.getName(), Screen.nextStarted(host).getComponent().getClassName());
	}

	/**
	 * Counts only data rows: the ListView wraps its adapter with header and footer views, and the
	 * outer count would include them.
	 */
	static int rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void threadListsPageTenAtATimeWithMarksAndOpenTheThread() throws Exception {
		// Adds eleven threads to board 3, one more than a page of ten, with rising datelines. The
		// last one, 帖子11, is the newest and the only one with digest 1.
		for (int i = 1; i <= 11; i++)
			shop.db.getJSONArray("threads").put(new JSONObject().put("id", "" + (100 + i)).put("fid", "3").put("authorid", "2").put("subject", "帖子" + i)
					.put("message", "内容").put("dateline", "" + (1718000000 + i)).put("digest", i == 11 ? "1" : "0").put("displayorder", "0")
					.put("favtimes", "0").put("closed", 0).put("moderated", 1).put("attachments", new org.json.JSONArray()));
		F0_ForumThreadListActivity board = Robolectric.buildActivity(F0_ForumThreadListActivity.class,
				new Intent().putExtra("forum_id", "3")).setup().get();
		ListView list = (ListView) board.findViewById(R.id.forum_thread_listview);
		// The first page stops at ten rows even though the board holds more.
		assertTrue(Screen.waitFor(() -> rows(list) == 10));
		String screen = Screen.texts(list);
		assertTrue(screen, screen.contains("美妆心得") && screen.contains("护肤化妆经验交流") && screen.contains("12℃") && screen.contains("帖子11"));
		// Index 2, after the list's headers, holds the newest thread. Its mark icon is shown
		// because of its digest flag, and the next row's icon is gone.
		View newest = list.getAdapter().getView(2, null, list);
		assertTrue(Screen.texts(newest).contains("帖子11"));
		assertEquals(View.VISIBLE, newest.findViewById(R.id.img_tjOrZd).getVisibility());
		assertEquals(View.GONE, list.getAdapter().getView(3, null, list).findViewById(R.id.img_tjOrZd).getVisibility());
		// load more appends the next page; refresh (a sort tab) starts again from page 1
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		// The last adapter item is the load-more footer; clicking it fetches the next page and
		// appends it, bringing the count to 12.
		assertTrue(Screen.waitFor(() -> rows(list) == 12));
		((android.widget.RadioButton) board.findViewById(R.id.radio1)).setChecked(true);
		// Checking the first sort tab reloads from page 1 in that tab's order. The appended rows
		// go, and the single thread that sort returns is left.
		assertTrue(Screen.waitFor(() -> rows(list) == 1));
		// newest was rendered before the reload, but its click still opens thread 111, the id
		// given to 帖子11 above.
		newest.performClick();
		Intent open = Screen.nextStarted(board);
		assertEquals(F0_ForumThreadDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("111", open.getStringExtra("thread_id"));

		// the two-column board: a picture per thread (none for a thread without photos)
		shop.db.getJSONArray("threads").put(new JSONObject(shop.db.getJSONArray("threads").getJSONObject(2).toString())
				.put("id", "120").put("authorid", "2").put("dateline", "1717000000").put("attachments", new org.json.JSONArray()));
		// Board 2 now also holds a copy of the third seed thread, as thread 120 by user 2 with an
		// empty attachment list.
		F0_ForumThreadXListActivity wall = Robolectric.buildActivity(F0_ForumThreadXListActivity.class,
				new Intent().putExtra("forum_id", "2")).setup().get();
		assertTrue(Screen.waitFor(() -> Screen.texts(wall.getWindow().getDecorView()).contains("美美")
				&& Screen.texts(wall.getWindow().getDecorView()).contains("隔壁老王")));
		// show_item_img finds the first cell's picture, and clicking its parent opens that cell's
		// thread, thread 3 here.
		View cell = wall.findViewById(R.id.show_item_img);
		((View) cell.getParent()).performClick();
		assertEquals("3", Screen.nextStarted(wall).getStringExtra("thread_id"));
		// post: signed out -> sign-in, then on to the post screen for this board
		wall.findViewById(R.id.btn_forum_add_post).performClick();
		assertEquals(A0_SigninActivity.class.getName(), Screen.nextStarted(wall).getComponent().getClassName());
	}

	/**
	 * Opens a thread's detail screen and waits until its title has loaded, so callers can act on
	 * the rendered thread.
	 */
	F0_ForumThreadDetailActivity thread(String id) {
		F0_ForumThreadDetailActivity detail = Robolectric.buildActivity(F0_ForumThreadDetailActivity.class,
				new Intent().putExtra("thread_id", id)).setup().get();
		assertTrue(Screen.waitFor(() -> Screen.texts(detail.findViewById(R.id.forum_review_title)).length() > 0));
		return detail;
	}

	@Test
	public void threadDetailShowsTheThreadPhotosGoodsAndCommentsPaged() throws Exception {
		// Eleven extra comments on thread 1, the last one by user 1, push the thread past one page
		// of ten.
		for (int i = 1; i <= 11; i++)
			shop.db.getJSONArray("thread_comments").put(new JSONObject().put("id", "" + (200 + i)).put("tid", "1").put("authorid", i == 11 ? "1" : "3")
					.put("message", "评论" + i).put("dateline", "" + (1717700000 + i)).put("parent_id", ""));
		signIn("2");
		F0_ForumThreadDetailActivity detail = thread("1");
		ListView comments = (ListView) detail.findViewById(R.id.comment_list);
		// Ten rows is one full page.
		assertTrue(Screen.waitFor(() -> rows(comments) == 10));
		String screen = Screen.texts(comments);
		assertTrue(screen, screen.contains("晒晒我的充电宝") && screen.contains("小爱") && screen.contains("刚到货, 充电很快") && !screen.contains("ncsmiley")
				&& screen.contains("14条评论") && screen.contains("爱多多力荐:") && screen.contains("沙发") && screen.contains("看起来不错, 多少钱?") && screen.contains("活动价 69."));
		TextView body = (TextView) detail.findViewById(R.id.forumContextTv);
		// The body's smiley markup becomes exactly one image span, which is also why the raw
		// ncsmiley tag must not appear in the texts checked above.
		assertEquals(1, ((Spanned) body.getText()).getSpans(0, body.length(), ImageSpan.class).length);
		// comments: the next page, then only the author's
		comments.getAdapter().getView(comments.getAdapter().getCount() - 1, null, comments).performClick();
		// The next page brings the rest: 13 in all, the two seeded comments plus the eleven added.
		assertTrue(Screen.waitFor(() -> rows(comments) == 13));
		// Showing only the thread author's comments leaves the one that user 1 added.
		detail.findViewById(R.id.top_view_onlyseelz).performClick();
		assertTrue(Screen.waitFor(() -> rows(comments) == 1 && Screen.texts(comments).contains("评论11")));

		ViewGroup photos = (ViewGroup) detail.findViewById(R.id.photo_layout);
		// The second photo opens the zoom screen at position 1, carrying the thread's two photos.
		photos.getChildAt(1).findViewById(R.id.img_forum_comment_item).performClick();
		Intent zoom = Screen.nextStarted(detail);
		assertEquals(PhotoZoomAcitivity.class.getName(), zoom.getComponent().getClassName());
		assertEquals(1, zoom.getIntExtra("position", 0));
		assertEquals(2, ((java.util.List<?>) zoom.getSerializableExtra("photoList")).size());
		AdapterView<?> goods = (AdapterView<?>) detail.findViewById(R.id.recommend_gally);
		// Tapping the second recommended good opens its product page with good_id 2.
		goods.performItemClick(goods.getChildAt(1), 1, 0);
		Intent product = Screen.nextStarted(detail);
		assertEquals(B2_ProductDetailActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("2", product.getStringExtra("good_id"));
	}

	// a row of the thread's popup menu (report, edit, delete, follow, message)
	static void menu(F0_ForumThreadDetailActivity detail, int item) {
		// The report button opens the popup, and the row is then clicked inside the latest popup
		// window the application shadow recorded.
		detail.findViewById(R.id.report_button).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
	}

	static void confirm() {
		// Clicks the positive button of the most recent alert dialog, which here is a delete
		// confirmation.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/**
	 * Looks for a row in a server table whose key, trimmed, equals value and, when key2 is not
	 * null, whose key2 equals value2 untrimmed. The table must exist in the server's data.
	 */
	boolean has(String table, String key, String value, String key2, String value2) {
		org.json.JSONArray rows = shop.db.optJSONArray(table);
		for (int i = 0; i < rows.length(); i++)
			if (value.equals(rows.optJSONObject(i).optString(key).trim()) && (key2 == null || value2.equals(rows.optJSONObject(i).optString(key2))))
				return true;
		return false;
	}

	@Test
	public void threadDetailActionsReachTheServerAndTheirScreens() throws Exception {
		signIn("1");
		F0_ForumThreadDetailActivity detail = thread("3");
		ListView comments = (ListView) detail.findViewById(R.id.comment_list);
		assertTrue(Screen.waitFor(() -> rows(comments) == 1));
		// The like button stores a favourite row for user 1 on thread 3.
		detail.findViewById(R.id.btn_forum_detail_like).performClick();
		assertTrue(Screen.waitFor(() -> has("favs", "uid", "1", "tid", "3")));
		// Row but4 must store an attention row from user 1 with target 3 and show its confirmation
		// toast.
		menu(detail, R.id.but4);
		assertTrue(Screen.waitFor(() -> has("attentions", "uid", "1", "target", "3") && toast().contains("关注成功")));
		// Row but1 opens the report screen with the thread id as target and target type 2.
		menu(detail, R.id.but1);
		Intent report = Screen.nextStarted(detail);
		assertEquals(SuggestActivity.class.getName(), report.getComponent().getClassName());
		assertEquals("3", report.getStringExtra(SuggestActivity.TARGETID));
		assertEquals(2, report.getIntExtra(SuggestActivity.TARGETTYPE, 0));
		// Row but5 opens the message screen aimed at target 3.
		menu(detail, R.id.but5);
		Intent message = Screen.nextStarted(detail);
		assertEquals(SendMessageActivity.class.getName(), message.getComponent().getClassName());
		assertEquals("3", message.getStringExtra("target_id"));
		// The right image button opens a chooser dialog; its second item must end in a thanks
		// toast.
		detail.findViewById(R.id.btn_image_right).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertTrue(Screen.waitFor(() -> toast().contains("感谢分享")));
		// own comment: deleted
		View mine = comments.getAdapter().getView(2, null, comments).findViewById(R.id.delect_comment);
		assertEquals(View.VISIBLE, mine.getVisibility());
		mine.performClick();
		confirm();
		// After confirmation, the server must drop comment 4 and the list must be empty.
		assertTrue(Screen.waitFor(() -> !has("thread_comments", "id", "4", null, null) && rows(comments) == 0));
		// a smiley, then a common expression: both stay in the reply
		assertTrue(Screen.waitFor(() -> ForumModel.smileyList.size() == 4));
		((AdapterView<?>) detail.findViewById(R.id.faces_gv)).performItemClick(null, 0, 0);
		// The first common expression is the first fast reply from CONFIG; clicking it appends
		// that reply after the smiley.
		ListView common = (ListView) detail.findViewById(R.id.common_expression_layout);
		common.getAdapter().getView(0, null, common).findViewById(R.id.expression_layout).performClick();
		EditText reply = (EditText) detail.findViewById(R.id.reply_edit);
		assertTrue(reply.getText().toString().endsWith("顶一个!"));
		// Exactly one image span shows that the smiley survived the appended text.
		assertEquals(1, reply.getText().getSpans(0, reply.length(), ImageSpan.class).length);
		// a new comment: shown at once, kept by the server
		((TextView) detail.findViewById(R.id.reply_edit)).setText("好看");
		// The new comment must both appear in the list and be stored under thread 3.
		detail.findViewById(R.id.reply_send).performClick();
		assertTrue(Screen.waitFor(() -> has("thread_comments", "message", "好看", "tid", "3") && Screen.texts(comments).contains("好看")));

		// own thread: deleted, and the screen closes
		F0_ForumThreadDetailActivity own = thread("4");
		menu(own, R.id.but3);
		confirm();
		assertTrue(Screen.waitFor(() -> !has("threads", "id", "4", null, null) && own.isFinishing()));
	}

	/**
	 * Opens the post screen with one extra, fid for a new post or thread_id for an edit. It waits
	 * for the four smileys, which the face grid needs before it can be used.
	 */
	F0_ForumThreadSendActivity sendScreen(String extra, String value) {
		F0_ForumThreadSendActivity send = Robolectric.buildActivity(F0_ForumThreadSendActivity.class,
				new Intent().putExtra(extra, value)).setup().get();
		assertTrue(Screen.waitFor(() -> ForumModel.smileyList.size() == 4));
		return send;
	}

	static void send(F0_ForumThreadSendActivity send, String title) {
		((TextView) send.findViewById(R.id.topic_title)).setText(title);
		// Only the title is set here; the content and attachments are whatever the screen already
		// holds when btn_right submits.
		send.findViewById(R.id.btn_right).performClick();
	}

	@Test
	public void postingSendsSubjectSmileysPhotoAndVoice() throws Exception {
		signIn("1");
		// A new post to board 2.
		F0_ForumThreadSendActivity send = sendScreen("fid", "2");
		EditText content = (EditText) send.findViewById(R.id.topic_content);
		content.setText("好吃");
		// The caret sits after the two typed characters, which is where the smiley is inserted.
		content.setSelection(2);
		((AdapterView<?>) send.findViewById(R.id.faces_gv)).performItemClick(null, 0, 0);
		// a photo from the gallery
		ViewGroup photos = (ViewGroup) send.findViewById(R.id.attachment_lv);
		// Slot 0 is the add-photo cell. It opens a popup whose gallery button starts a pick.
		photos.getChildAt(0).findViewById(R.id.img_forum_attachment_item).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_from_photos).performClick();
		// A 40 by 30 PNG is written to the cache directory and returned with RESULT_OK as the
		// result of the intent the screen started.
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picture));
		shadowOf(send).receiveResult(Screen.nextStarted(send), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// After the pick, the photo list holds two children.
		assertEquals(2, photos.getChildCount());
		// a voice recording (the microphone writes the file while the button is held)
		ViewGroup voices = (ViewGroup) send.findViewById(R.id.voice_lv);
		View slot = voices.getChildAt(0);
		RecordButton record = (RecordButton) slot.findViewById(R.id.img_rerecord);
		// Pressing the button starts a recording into the path in its private audioPath field. The
		// test reads that path by reflection and writes a small AMR-headed file there.
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Field audio = RecordButton.class.getDeclaredField("audioPath");
		audio.setAccessible(true);
		Files.write(new File((String) audio.get(record)).toPath(), "#!AMR\n".getBytes());
		// Releasing the button ends the recording, with the file already in place.
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// a list that hands the add row back for the recording shows the recording
		((AdapterView<?>) voices).getAdapter().getView(0, slot, voices);
		assertEquals(View.VISIBLE, slot.findViewById(R.id.file_layout).getVisibility());

		send(send, "坚果测评");
		assertTrue(Screen.waitFor(() -> send.isFinishing()));
		assertTrue(toast(), toast().contains("发帖成功"));
		// The last thread in the server's data is the new one. Its message keeps the smiley as
		// ncsmiley markup around the smiley's image address, after the typed text.
		JSONObject thread = shop.db.getJSONArray("threads").getJSONObject(shop.db.getJSONArray("threads").length() - 1);
		assertEquals("坚果测评", thread.getString("subject"));
		assertEquals("2", thread.getString("fid"));
		assertEquals("好吃[ncsmiley]http://www.mallsite.example/img/smiley_1.png[/ncsmiley]", thread.getString("message"));
		assertEquals(1, thread.getJSONArray("attachments").length());
		// One photo and one recording were attached, so each list holds one entry.
		assertEquals(1, thread.getJSONArray("voices").length());
	}

	// the phone's media store: it scans the file the camera is to write
	public static class Media extends ContentProvider {
		public boolean onCreate() { return true; }
		/**
		 * Answers any call with a bundle whose EXTRA_STREAM is a file Uri for the path argument.
		 * Every other operation returns null or 0.
		 */
		public Bundle call(String method, String path, Bundle extras) {
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return scanned;
		}
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void aPhotoTakenWhileTheScreenIsRecreatedIsAdded() throws Exception {
		signIn("1");
		// Registers Media under the MediaStore authority, so the app's calls to that authority
		// reach it.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		ActivityController<F0_ForumThreadSendActivity> screen = Robolectric.buildActivity(F0_ForumThreadSendActivity.class,
				new Intent().putExtra("fid", "2")).setup();
		((ViewGroup) screen.get().findViewById(R.id.attachment_lv)).getChildAt(0).findViewById(R.id.img_forum_attachment_item).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_from_camera).performClick();
		Intent camera = Screen.nextStarted(screen.get());
		// The camera intent carries the output Uri, and the test writes the photo to that path
		// itself.
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo.getPath()));
		screen.recreate(); // by the system, while the camera is in front
		// The result goes to the new instance, which did not build the camera intent, yet it must
		// still add the photo to the list.
		shadowOf(screen.get()).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(2, ((ViewGroup) screen.get().findViewById(R.id.attachment_lv)).getChildCount());
	}

	@Test
	public void editingLoadsTheThreadAndTheServersRefusalsShow() throws Exception {
		signIn("1");
		// Editing thread 1: the screen must load its title, content and photos, giving three
		// attachment cells.
		F0_ForumThreadSendActivity edit = sendScreen("thread_id", "1");
		ViewGroup photos = (ViewGroup) edit.findViewById(R.id.attachment_lv);
		assertTrue(Screen.waitFor(() -> Screen.texts(edit.findViewById(R.id.topic_title)).contains("晒晒我的充电宝") && photos.getChildCount() == 3));
		assertTrue(Screen.texts(edit.findViewById(R.id.topic_content)).contains("刚到货, 充电很快"));
		// Closing the first photo removes it, so the saved thread keeps only attachment aid 2.
		photos.getChildAt(0).findViewById(R.id.img_close).performClick();
		send(edit, "晒晒我的新充电宝");
		assertTrue(Screen.waitFor(() -> edit.isFinishing()));
		JSONObject thread = shop.db.getJSONArray("threads").getJSONObject(0);
		assertEquals("晒晒我的新充电宝", thread.getString("subject"));
		assertEquals("2", thread.getJSONArray("attachments").getJSONObject(0).getString("aid"));
		assertEquals(1, thread.getJSONArray("attachments").length());

		// a board picked from the server's list; its closed hours, then a sensitive word, refused
		F0_ForumThreadSendActivity send = sendScreen("fid", null);
		// With no fid, the board is picked from the spinner, which fills from the server's four
		// boards.
		Spinner boards = (Spinner) send.findViewById(R.id.topic_type);
		assertTrue(Screen.waitFor(() -> boards.getCount() == 4));
		// The board at index 3 is closed at this time in the server's data, so the first post is
		// refused. The second title then contains a word the server rejects.
		boards.setSelection(3);
		send(send, "公告");
		assertTrue(Screen.waitFor(() -> toast().contains("该时段禁止发帖")));
		send(send, "代开发票");
		assertTrue(Screen.waitFor(() -> toast().contains("敏感词汇")));
		// Six threads remain, so neither refused post was stored.
		assertEquals(6, shop.db.getJSONArray("threads").length());
	}

	@Test
	public void replyQuotesTheCommentWithItsFloorAndShowsInTheThread() throws Exception {
		signIn("2");
		F0_ForumThreadDetailActivity detail = thread("1");
		ListView comments = (ListView) detail.findViewById(R.id.comment_list);
		// Thread 1 starts with its two seeded comments.
		assertTrue(Screen.waitFor(() -> rows(comments) == 2));
		// Row 3 is the second comment. Its reply button opens the reply screen, which quotes it
		// with its floor name, its text and its author.
		comments.getAdapter().getView(3, null, comments).findViewById(R.id.btn_comment_reply).performClick();
		Intent open = Screen.nextStarted(detail);
		F0_ForumThreadCommentReplyActivity reply = Robolectric.buildActivity(F0_ForumThreadCommentReplyActivity.class, open).setup().get();
		String quoted = Screen.texts(reply.getWindow().getDecorView());
		assertTrue(quoted, quoted.contains("板凳") && quoted.contains("顶一个!") && quoted.contains("美美"));
		((TextView) reply.findViewById(R.id.reply_edit)).setText("同感");
		reply.findViewById(R.id.reply_send).performClick();
		// The reply screen finishes as soon as send is clicked, before the server answers, so only
		// the server's data is waited on.
		assertTrue(reply.isFinishing());
		// The reply is stored with parent_id 3, the id of the quoted comment.
		assertTrue(Screen.waitFor(() -> has("thread_comments", "message", "同感", "parent_id", "3")));
		// The reply screen's result is handed to the thread screen by hand, and the thread screen
		// must then show the reply within row 3.
		shadowOf(detail).receiveResult(open, shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
		assertTrue(Screen.texts(comments.getAdapter().getView(3, null, comments)).contains("同感"));
	}
}
