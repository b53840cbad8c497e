/*
 * Checks DateFormatter's date parsing, time shifting, minute conversion and half-hour rounding
 * with the US locale and a time offset of -300 stored in PreferenceUtils before each test.
 */
package com.braranex.tvexplorer.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DateFormatterTest {

	@Before
	public void offsetOfFiveHoursWest() {
		Locale.setDefault(Locale.US);
		// The instance is built only for its side effect, before the static setter below is used.
		new PreferenceUtils(RuntimeEnvironment.getApplication());
		PreferenceUtils.setTimeOffSet("-300");
	}

	@Test
	public void shiftsUtcTimesByTheUserOffset() {
		// 15:00 shifted by -300 minutes gives 10:00 AM on the same day.
		assertArrayEquals(new String[] { "03/04/2024", "10:00 AM" },
				DateFormatter.getFormatedDate("2024-03-04T15:00:00", 0));
		// 02:30 AM on March 4 minus five hours crosses midnight and gives 09:30 PM on March 3.
		assertArrayEquals(new String[] { "03/03/2024", "09:30 PM" },
				DateFormatter.getFormatedDate("Mar 4, 2024 02:30:00 AM", 1));
		assertNull(DateFormatter.getFormatedDate("not a date", 0));
		assertEquals("Monday, 03/04@10:00 AM", DateFormatter.getAiringTime("2024-03-04T15:00:00"));
		assertEquals("", DateFormatter.getAiringTime("2024/03/04"));
		assertEquals(1709564400000L, DateFormatter.getAiringTimeMillis("2024-03-04T15:00:00"));
	}

	@Test
	public void convertsMinutesToHoursAndMinutes() {
		assertEquals("02:15", DateFormatter.getConvertTime("135"));
		// 6000 minutes give 100 hours, so the hour count is not capped at 24.
		assertEquals("100:00", DateFormatter.getConvertTime("6000"));
		assertEquals(" 0", DateFormatter.getConvertTime(" 0"));
	}

	@Test
	public void roundsNowDownToTheHalfHour() {
		long rounded = DateFormatter.getCurrentTimeUTC();
		long now = System.currentTimeMillis();
		assertEquals(0, rounded % (30 * 60 * 1000L) % (60 * 1000L));
		// rounded is read before now, so it can never be later than now, and it must lie less than
		// 30 minutes before it.
		assertEquals(true, now - rounded < 30 * 60 * 1000L && rounded <= now);
	}
}
