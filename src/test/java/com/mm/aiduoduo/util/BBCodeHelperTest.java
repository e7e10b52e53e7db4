/*
 * Checks that processBBCode turns a smiley's bbcode into an img tag, escapes HTML in the text and
 * turns newlines into br tags. It then checks that Html.fromHtml on the result asks the image
 * getter for the smiley URL only, and shows the original text again.
 */
package com.mm.aiduoduo.util;

import static org.junit.Assert.assertEquals;

import android.text.Html;

import com.mm.aiduoduo.model.Smiley;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BBCodeHelperTest {

	@Test
	public void smileysAndLinesToHtml() {
		String smiley = "http://www.mallsite.example/smiley/1.gif";
		String bbcode = new Smiley(":)", smiley).getBbcode() + "好<b>\n再见";
		String html = BBCodeHelper.processBBCode(bbcode);
		assertEquals("<img src=\"" + smiley + "\">好&lt;b&gt;<br>再见", html);

		final List<String> sources = new ArrayList<String>();
		CharSequence shown = Html.fromHtml(html, new Html.ImageGetter() {
			@Override
			public android.graphics.drawable.Drawable getDrawable(String source) {
				sources.add(source);
				return null;
			}
		}, null);
		assertEquals(Arrays.asList(smiley), sources);
		// substring(1) drops the single object character that Html.fromHtml leaves in place of the
		// image.
		assertEquals("好<b>\n再见", shown.toString().substring(1));
	}
}
