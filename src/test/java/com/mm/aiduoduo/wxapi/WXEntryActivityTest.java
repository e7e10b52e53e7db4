/*
 * Starts WXEntryActivity with intents shaped like WeChat's answers and checks what it does with
 * each one. Answers of type 2 with error codes 0, -2, -4 and -5 each finish the screen and show
 * their own toast. An answer of type 1 with code 0 broadcasts weixin_login_resp carrying the
 * result and the OAuth code. The activity must also be exported.
 */
package com.mm.aiduoduo.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	/** Starts the entry as WeChat does after a request of the app: the answer's type and code in the intent. */
	static WXEntryActivity answer(int type, int errCode) {
		// Every answer carries the code wxcode, so the broadcast check can look for it.
		Intent intent = new Intent().putExtra(IWXAPI.EXTRA_RESP_TYPE, type).putExtra(IWXAPI.EXTRA_ERR_CODE, errCode).putExtra(IWXAPI.EXTRA_CODE, "wxcode");
		return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
	}

	@Test
	public void successCancelAndFailureAreEachToldAndASignInIsBroadcast() throws Exception {
		// WeChat, another app, can start it
		assertTrue(RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), WXEntryActivity.class), 0).exported);
		// codes[i] pairs with told[i]; each round builds a fresh activity and reads the latest
		// toast.
		int[] codes = {0, -2, -4, -5};
		List<String> told = List.of("发送成功", "取消", "发送失败", "出现异常");
		for (int i = 0; i < codes.length; i++) {
			assertTrue(answer(2, codes[i]).isFinishing());
			assertEquals(told.get(i), ShadowToast.getTextOfLatestToast());
		}
		answer(1, 0);
		// get(0) being the login answer relies on the four type-2 answers sending no broadcast.
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		// 9 is a default that shows only if weixin_result is missing from the broadcast.
		assertEquals("weixin_login_resp 0 wxcode", sent.getAction() + " " + sent.getIntExtra("weixin_result", 9) + " " + sent.getStringExtra("weixin_oauth_code"));
	}
}
