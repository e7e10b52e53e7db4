/*
 * Drives the feedback and report screen and the password screen through their buttons against the
 * stub shop, and reads each outcome from the toast that appears. press is the shared driver: it
 * fills the fields, clears the earlier toast, clicks and waits for a new toast. suggest builds a
 * fresh SuggestActivity for each message. The feedback test then compares the suggestions stored
 * by the server with what was typed, and the password test does the same for the stored password.
 */
package com.mm.aiduoduo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;

import com.mm.aiduoduo.R;
import com.mm.aiduoduo.Screen;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.shop.Shop;

/** Feedback and report (SuggestActivity), password (EditPasswordActivity). */
@RunWith(RobolectricTestRunner.class)
public class SuggestAndPasswordTest {

	@After
	public void stop() {
		stub.shop.ShopServer.stop();
	}

	/** Types the texts into the fields and presses the button; returns the toast shown, waiting for one. */
	static String press(Activity a, int button, int[] fields, String... texts) {
		// fields[i] receives texts[i], so texts needs at least as many entries as fields.
		for (int i = 0; i < fields.length; i++)
			((EditText) a.findViewById(fields[i])).setText(texts[i]);
		// Without this reset the toast from an earlier press would satisfy the wait at once and be
		// returned again.
		ShadowToast.reset();
		a.findViewById(button).performClick();
		Screen.waitFor(() -> ShadowToast.getLatestToast() != null);
		// A toast made from plain text can be read directly; a toast with a custom view gives null
		// there, so the texts of its view are gathered instead, which end with a newline, as in
		// the expected "请输入内容\n".
		return ShadowToast.getTextOfLatestToast() != null ? ShadowToast.getTextOfLatestToast() : Screen.texts(ShadowToast.getLatestToast().getView());
	}

	static String suggest(Intent intent, String text) {
		return press(Robolectric.buildActivity(SuggestActivity.class, intent).setup().get(), R.id.btn_right, new int[] {R.id.feed_back_editext}, text);
	}

	@Test
	public void feedbackAndAThreadReportReachTheServerWithTheirTarget() throws Exception {
		Shop shop = CheckInActivityTest.shop();
		CheckInActivityTest.signIn(shop, "1");
		Intent feedback = new Intent().putExtra(SuggestActivity.TITLE, "意见反馈");
		// The empty message and the whitespace-only message get different toasts: the empty one
		// gets the custom-view prompt, while the blank one ends in the upload-failure text.
		assertEquals("请输入内容\n", suggest(feedback, ""));
		assertEquals("意见反馈上传失败", suggest(feedback, "  "));
		assertEquals("感谢您的意见反馈", suggest(feedback, "希望多上零食"));
		assertEquals("感谢您的举报", suggest(new Intent().putExtra(SuggestActivity.TITLE, "举报").putExtra(SuggestActivity.TARGETTYPE, 2).putExtra(SuggestActivity.TARGETID, "3"), "广告帖"));
		// Only the two messages that were thanked are stored. The feedback carries target type 1
		// and id 1, and the report carries its extras as strings. The regex strips the dateline
		// field because its digits vary from run to run.
		assertEquals("[{\"uid\":\"1\",\"username\":\"xiaoai\",\"msg\":\"希望多上零食\",\"targettype\":\"1\",\"targetid\":\"1\"},{\"uid\":\"1\",\"username\":\"xiaoai\",\"msg\":\"广告帖\",\"targettype\":\"2\",\"targetid\":\"3\"}]",
				shop.db.getJSONArray("suggestions").toString().replaceAll(",\"dateline\":\"\\d+\"", ""));
	}

	@Test
	public void thePasswordIsCheckedOnTheScreenThenChangedOnTheServer() throws Exception {
		JSONObject me = CheckInActivityTest.signIn(CheckInActivityTest.shop(), "1");
		EditPasswordActivity a = Robolectric.buildActivity(EditPasswordActivity.class).setup().get();
		int[] fields = {R.id.old_pass, R.id.new_pass};
		// The order of the messages shows the order of the checks: an empty old password, then a
		// new password under six characters, then a wrong old password, after which the screen
		// stays open.
		assertEquals("密码不能为空", press(a, R.id.reset_but, fields, "", "abc12345"));
		assertEquals("密码不少于6位", press(a, R.id.reset_but, fields, "123456", "abc"));
		assertEquals("密码修改失败", press(a, R.id.reset_but, fields, "111111", "abc12345"));
		assertFalse(a.isFinishing());
		// Tapping the first show-password toggle switches the old-password field to visible plain
		// text.
		a.findViewById(R.id.password_isshow1).performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, ((EditText) a.findViewById(R.id.old_pass)).getInputType());
		assertEquals("密码修改成功", press(a, R.id.reset_but, fields, "123456", "abc12345"));
		assertTrue(a.isFinishing());
		// This assertion relies on me being the stub's live user record, so the server's change
		// can be seen in it directly.
		assertEquals("abc12345", me.getString("password"));
	}
}
