package com.braranex.tvexplorer.ui.fragments;

import static com.braranex.tvexplorer.ui.fragments.OnNowFragmentTest.loaded;
import static com.braranex.tvexplorer.ui.fragments.OnNowFragmentTest.openGuide;
import static com.braranex.tvexplorer.ui.fragments.OnNowFragmentTest.openHome;
import static com.braranex.tvexplorer.ui.fragments.OnNowFragmentTest.row;
import static com.braranex.tvexplorer.ui.SplashScreenTest.runUntil;
import static com.braranex.tvexplorer.ui.fragments.OnNowFragmentTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.braranex.caldroid.lib.CaldroidFragment;
import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.RealTabHost;
import com.braranex.tvexplorer.ui.ErrorDialog;
import com.braranex.tvexplorer.ui.HomeScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.TimeZone;

import hirondelle.date4j.DateTime;
import stubserver.StubServer;

/** The EPG guide (OnNowGuideFragment) from the on now screen of the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land", shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
public class OnNowGuideFragmentTest {

	private static final long HOUR = 3600000L, OFFSET = -5 * HOUR; // operator 4001 is 300 minutes behind UTC

	private final TimeZone deviceZone = TimeZone.getDefault();

	@Before
	public void startServer() throws Exception {
		// The day picked is worked out in the device's zone: the device here keeps UTC.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		StubServer.start();
	}

	@After
	public void stopServer() {
		OnNowFragmentTest.reset();
		TimeZone.setDefault(deviceZone);
	}

	private static String format(String pattern, long utc) {
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date(utc + OFFSET));
	}

	private static String firstSlot(OnNowGuideFragment guide) {
		return ((TextView) guide.getView().findViewById(R.id.epg_show_details_footer_text1)).getText().toString();
	}

	/** A swipe of the pages that comes to rest on page `page`. */
	private static void swipeTo(OnNowGuideFragment guide, int page) throws InterruptedException {
		HorizontalScrollView pages = OnNowFragmentTest.pages(guide);
		pages.scrollTo(page * ((ViewGroup) pages.getChildAt(0)).getChildAt(0).getWidth(), 0);
		long t = SystemClock.uptimeMillis();
		pages.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		runUntil(OnNowFragmentTest::loaded);
	}

	private static CaldroidFragment openCalendar(OnNowGuideFragment guide) {
		guide.getView().findViewById(R.id.calIcon).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (CaldroidFragment) guide.getFragmentManager().findFragmentByTag("calendar");
	}

	/** Picks the first of the days that the month shown holds. */
	private static void pick(CaldroidFragment calendar, DateTime... days) {
		GridView grid = (GridView) calendar.getDialog().findViewById(R.id.caldroid_grid);
		for (DateTime day : days) {
			for (int i = 0; i < grid.getCount(); i++) {
				if (grid.getAdapter().getItem(i).equals(day)) {
					grid.performItemClick(grid.getChildAt(i), i, i);
					return;
				}
			}
		}
		throw new AssertionError("not in the calendar: " + days[0]);
	}

	@Test
	public void guideWindowPagingDatePickerAndCellDetails() throws Exception {
		HomeScreen home = openHome();
		OnNowFragment onNow = OnNowFragmentTest.onNow(home);
		OnNowGuideFragment guide = openGuide(onNow);

		// The window starts at the half hour now, in the operator's time.
		long start = guide.getEPGStartTime();
		assertEquals(0, start % (HOUR / 2));
		assertTrue(Math.abs(System.currentTimeMillis() - start) < HOUR / 2);
		assertEquals(format("h:mm aa", start), firstSlot(guide));
		assertEquals(6, OnNowFragmentTest.channels(guide).getAdapter().getCount());

		// Two hours a page: forward to page 2 (four hours on), then back.
		swipeTo(guide, 2);
		assertEquals(format("h:mm aa", start + 4 * HOUR), firstSlot(guide));
		assertTrue(row(guide, 2, 0).getChildAt(0).getTag() != null);
		// The first channel's programmes fill the page, so its row ends with one, not a filler.
		ViewGroup full = row(guide, 2, 0);
		assertTrue(full.getChildAt(full.getChildCount() - 1).getTag() != null);
		swipeTo(guide, 1);
		assertEquals(format("h:mm aa", start + 2 * HOUR), firstSlot(guide));

		// The date picker moves the guide to the same time on the day picked.
		DateTime today = DateTime.forInstant(start + OFFSET, TimeZone.getTimeZone("UTC"));
		pick(openCalendar(guide), today.truncate(DateTime.Unit.DAY).plusDays(2));
		runUntil(() -> loaded());
		assertEquals(format("dd MMM yyyy", start + 50 * HOUR), OnNowFragment.whats_on_day.getText().toString());
		assertEquals(format("h:mm aa", start + 50 * HOUR), firstSlot(guide));

		// A cell of that day opens its details.
		View cell = row(guide, 25, 0).getChildAt(0);
		tap(cell);
		assertEquals(View.VISIBLE, onNow.epgDetailsPanel.getVisibility());
		String title = ((TextView) cell.findViewById(R.id.title)).getText().toString();
		assertEquals(title, ((TextView) onNow.getView().findViewById(R.id.showTitle)).getText().toString());
	}

	@Test
	public void dateOutsideTheGuideGetsMessage() throws Exception {
		HomeScreen home = openHome();
		OnNowGuideFragment guide = openGuide(OnNowFragmentTest.onNow(home));
		DateTime today = DateTime.forInstant(guide.getEPGStartTime() + OFFSET, TimeZone.getTimeZone("UTC"));
		CaldroidFragment calendar = openCalendar(guide);
		// Yesterday, or the twelfth day on (the guide holds today and the eleven days after).
		pick(calendar, today.truncate(DateTime.Unit.DAY).minusDays(1), today.truncate(DateTime.Unit.DAY).plusDays(12));
		assertTrue(ShadowDialog.getLatestDialog() instanceof ErrorDialog);
		assertEquals("Program info for this date is not available.",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.uiMessage)).getText().toString().trim());
	}
}
