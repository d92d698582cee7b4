/*
 * Checks DateUtils on a span of 1 day, 2 hours, 1 minute and 1.5 seconds. getTime splits it into
 * {days, hours, minutes, seconds}, each within its unit, and the get* methods give whole totals.
 * The getDiff* forms measure the span from the second date to the first.
 */
package com.norbevo.commons.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Date;

import org.junit.Test;

public class DateUtilsTest {

	private static final long SPAN = ((26 * 60 + 1) * 60 + 1) * 1000L + 500; // 1 天 2 时 1 分 1 秒 500 毫秒

	@Test
	public void splitsASpanIntoUnits() {
		assertArrayEquals(new long[] {1, 2, 1, 1}, DateUtils.getTime(SPAN));
		assertEquals(1, DateUtils.getDays(SPAN));
		assertEquals(26, DateUtils.getHours(SPAN));
		assertEquals(26 * 60 + 1, DateUtils.getMinutes(SPAN));
		assertEquals((26 * 60 + 1) * 60 + 1, DateUtils.getSeconds(SPAN));
		// Under one second every unit is 0, since the milliseconds are dropped, as the 500 in SPAN
		// is.
		assertArrayEquals(new long[] {0, 0, 0, 0}, DateUtils.getTime(999));
	}

	@Test
	public void diffsTwoDatesOnlyWhenTheFirstIsLater() {
		Date earlier = new Date(1000000000000L);
		Date later = new Date(earlier.getTime() + SPAN);
		assertEquals(1, DateUtils.getDiffDays(later, earlier));
		assertEquals(26, DateUtils.getDiffHours(later, earlier));
		assertEquals(26 * 60 + 1, DateUtils.getDiffMinutes(later, earlier));
		assertEquals((26 * 60 + 1) * 60 + 1, DateUtils.getDiffSeconds(later, earlier));
		assertArrayEquals(new long[] {1, 2, 1, 1}, DateUtils.getDiffTime(later, earlier));

		// A first date that is not later, even an equal one, yields -1 from the counting methods
		// and null from getDiffTime.
		assertEquals(-1, DateUtils.getDiffDays(earlier, later));
		assertEquals(-1, DateUtils.getDiffHours(earlier, earlier));
		assertEquals(-1, DateUtils.getDiffMinutes(earlier, later));
		assertEquals(-1, DateUtils.getDiffSeconds(earlier, later));
		assertNull(DateUtils.getDiffTime(earlier, earlier));
	}
}
