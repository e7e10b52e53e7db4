/*
 * Checks how JSONContext maps JSON onto protocol beans: numbers go into string fields and numeric
 * strings into numbers, JSON null stays null, unknown keys are ignored, and nested objects, lists
 * of beans and plain string lists are filled. A value of the wrong shape makes the whole parse
 * return null.
 */
package com.mm.aiduoduo.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mm.aiduoduo.protocol.COMMENTS;
import com.mm.aiduoduo.protocol.FORUM;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSONContextTest {

	@Test
	public void jsonOntoBeans() throws Exception {
		JSONContext json = JSONContext.instance();

		// level arrives as the number 2 and lands in a string field as "2", while rank_points goes
		// the other way, from "30" to 30; with the nickname empty, getDisplayName gives ai.
		COMMENTS c = json.parseItem(new JSONObject("{\"message\":\"好\",\"level\":2,\"is_nm\":null,\"other\":1,"
				+ "\"author\":{\"id\":7,\"name\":\"ai\",\"nickname\":\"\",\"rank_points\":\"30\"}}"), COMMENTS.class);
		assertEquals("好", c.message);
		assertEquals("2", c.level);
		assertNull(c.is_nm);
		assertEquals("7", c.author.id);
		assertEquals(30, c.author.rank_points);
		assertEquals("ai", c.author.getDisplayName());

		FORUM f = json.parseList(new JSONArray("[{\"id\":\"3\",\"ishot\":1,\"hots\":[{\"id\":\"9\",\"replies\":4,"
				+ "\"attachments\":[{\"attachment\":\"a.jpg\",\"width\":640}]}]}]"), FORUM.class).get(0);
		assertEquals(1, f.ishot);
		assertEquals(4, f.hots.get(0).replies);
		assertEquals(640, f.hots.get(0).attachments.get(0).width);

		assertEquals(Arrays.asList("签到", "摇一摇"), json.parseList(new JSONArray("[\"签到\",\"摇一摇\"]"), String.class));

		// hots is expected to be a list, so a string there makes parseItem return null rather than
		// a partly filled bean.
		assertNull(json.parseItem(new JSONObject("{\"hots\":\"none\"}"), FORUM.class));
	}
}
