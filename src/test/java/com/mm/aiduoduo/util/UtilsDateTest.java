/*
 * Checks UtilsDate's relative time texts against a fixed now: under a minute reads as just now,
 * then minutes, hours and days ago, future times as later, and a six-day gap as a yyyy-MM-dd date.
 * It also checks the Unix stamp helpers, which return empty text for empty or non-numeric input.
 */
package com.mm.aiduoduo.util;

import static org.junit.Assert.assertEquals;

import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsDateTest {

	@Test
	public void relativeTimes() {
		Date now = new Date(1700000000000L);
		assertEquals("刚刚", UtilsDate.difference(now, now));
		assertEquals("刚刚", UtilsDate.difference(new Date(now.getTime() - 59 * UtilsDate.second), now));
		assertEquals("5分钟前", UtilsDate.difference(new Date(now.getTime() - 5 * UtilsDate.minute), now));
		assertEquals("3小时前", UtilsDate.difference(new Date(now.getTime() - 3 * UtilsDate.hour), now));
		// The long multiplier keeps the day span in long arithmetic.
		assertEquals("5天前", UtilsDate.difference(new Date(now.getTime() - 5L * UtilsDate.day), now));
		assertEquals("2分钟后", UtilsDate.difference(new Date(now.getTime() + 2 * UtilsDate.minute), now));
		Date old = new Date(now.getTime() - 6L * UtilsDate.day);
		assertEquals(android.text.format.DateFormat.format("yyyy-MM-dd", old).toString(), UtilsDate.difference(old, now));
	}

	@Test
	public void unixStamps() {
		assertEquals("", UtilsDate.formatUnixStamp(""));
		assertEquals("", UtilsDate.formatUnixStamp("12a"));
		long stamp = System.currentTimeMillis() / 1000 - 2 * 3600;
		assertEquals("2小时前", UtilsDate.formatUnixStamp(String.valueOf(stamp)));
		// A stamp eight hours earlier, passed to the UTC variant, gives the same "2小时前" as the
		// plain stamp.
		assertEquals("2小时前", UtilsDate.formatUnixStampOfUTC(String.valueOf(stamp - 8 * 3600)));
		TimeZone zone = TimeZone.getDefault();
		// The default zone is switched to Asia/Shanghai for the current-UTC call and restored in
		// finally, so other tests keep their zone; the result may differ from the local seconds by
		// at most one.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			assertEquals(System.currentTimeMillis() / 1000, UtilsDate.getCurrentUtcTime(), 1);
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
