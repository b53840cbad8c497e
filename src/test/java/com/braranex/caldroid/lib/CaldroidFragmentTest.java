/*
 * Tests the month calendar as the programme guide sets it up: March 2025, days 10 to 21
 * selectable, the 12th selected. showGuideCalendar builds the fragment in a fresh activity and
 * records each date its listener reports into the caller's list. tap then clicks a grid cell by
 * its printed day number. The test checks the title and the six-week grid, then that a tap outside
 * the range is reported only when enableClickOnDisabledDates is set.
 */
package com.braranex.caldroid.lib;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.braranex.tvexplorer.R;

@RunWith(RobolectricTestRunner.class)
public class CaldroidFragmentTest {

	private static Date day(int year, int month, int dayOfMonth) {
		Calendar c = Calendar.getInstance();
		// clear() zeroes the time fields, so two calls for the same day give equal Dates that
		// assertEquals can compare.
		c.clear();
		// Calendar months start at 0, so day(2025, 3, 15) sets month 2, March.
		c.set(year, month - 1, dayOfMonth);
		return c.getTime();
	}

	/** Taps a day of the shown month, as the user would. */
	private static void tap(View root, int dayOfMonth) {
		GridView grid = (GridView) root.findViewById(R.id.caldroid_grid);
		ListAdapter days = grid.getAdapter();
		// The grid can open with days of the previous month, so a match counts only after the
		// first cell reading "1".
		boolean inMonth = false;
		for (int i = 0; i < days.getCount(); i++) {
			// Each cell is assumed to be a TextView whose text is its day number.
			View cell = days.getView(i, null, grid);
			String text = ((TextView) cell).getText().toString();
			inMonth |= text.equals("1");
			if (inMonth && text.equals(String.valueOf(dayOfMonth))) {
				grid.performItemClick(cell, i, i);
				return;
			}
		}
		throw new AssertionError("no cell for " + dayOfMonth);
	}

	private CaldroidFragment showGuideCalendar(boolean clickOnDisabledDates, final List<Date> picked) {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		CaldroidFragment calendar = new CaldroidFragment();
		calendar.setCaldroidListener(new CaldroidListener() {
			@Override
			public void onSelectDate(Date date, View view) {
				picked.add(date);
			}
		});
		// As the EPG guide sets it up: today to 11 days later, in the month of today.
		Bundle args = new Bundle();
		// With sixWeeksInCalendar the grid always has 6 rows of 7, the 42 cells checked below.
		args.putInt("month", 3);
		args.putInt("year", 2025);
		args.putBoolean("sixWeeksInCalendar", true);
		args.putBoolean("enableClickOnDisabledDates", clickOnDisabledDates);
		calendar.setArguments(args);
		calendar.setMinDate(day(2025, 3, 10));
		calendar.setMaxDate(day(2025, 3, 21));
		calendar.show(activity.getSupportFragmentManager(), "calendar");
		calendar.setSelectedDates(day(2025, 3, 12), day(2025, 3, 12));
		calendar.refreshView();
		// Runs the show transaction now, so getView() is not null when the caller reads it.
		activity.getSupportFragmentManager().executePendingTransactions();
		ShadowLooper.idleMainLooper();
		return calendar;
	}

	@Test
	public void tellsTheDayTappedAndOnlyDaysInRangeUnlessAskedForAll() {
		List<Date> picked = new ArrayList<Date>();
		View root = showGuideCalendar(false, picked).getView();
		assertEquals("March 2025", ((TextView) root.findViewById(R.id.caldroid_month_year_text)).getText().toString());
		assertEquals(42, ((GridView) root.findViewById(R.id.caldroid_grid)).getAdapter().getCount());
		// The 15th lies in 10 to 21 and is reported; the 25th lies outside and is not.
		tap(root, 15);
		tap(root, 25);
		assertEquals(1, picked.size());
		assertEquals(day(2025, 3, 15), picked.get(0));

		picked.clear();
		root = showGuideCalendar(true, picked).getView();
		tap(root, 25);
		assertEquals(day(2025, 3, 25), picked.get(0));
	}
}
