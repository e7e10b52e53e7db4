package com.mm.aiduoduo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

@RunWith(RobolectricTestRunner.class)
public class EditPasswordActivityTest {

	@After
	public void stop() {
		stub.shop.ShopServer.stop();
	}

	static void change(EditPasswordActivity a, String old, String now) {
		((EditText) a.findViewById(R.id.old_pass)).setText(old);
		((EditText) a.findViewById(R.id.new_pass)).setText(now);
		ShadowToast.reset();
		a.findViewById(R.id.reset_but).performClick();
	}

	@Test
	public void thePasswordIsChangedOnTheServer() throws Exception {
		JSONObject me = CheckInActivityTest.signIn(CheckInActivityTest.shop(), "1");
		EditPasswordActivity a = Robolectric.buildActivity(EditPasswordActivity.class).setup().get();
		change(a, "123456", "abc12345");
		assertTrue(Screen.waitFor(a::isFinishing));
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("abc12345", me.getString("password"));
	}

	@Test
	public void emptyShortAndWrongOldPasswordsAreRefused() throws Exception {
		JSONObject me = CheckInActivityTest.signIn(CheckInActivityTest.shop(), "1");
		EditPasswordActivity a = Robolectric.buildActivity(EditPasswordActivity.class).setup().get();
		change(a, "", "abc12345");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		change(a, "123456", "abc");
		assertEquals("密码不少于6位", ShadowToast.getTextOfLatestToast());
		change(a, "111111", "abc12345");
		assertTrue(Screen.waitFor(() -> ShadowToast.getLatestToast() != null));
		assertEquals("密码修改失败", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertEquals("123456", me.getString("password"));

		a.findViewById(R.id.password_isshow1).performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, ((EditText) a.findViewById(R.id.old_pass)).getInputType());
	}
}
