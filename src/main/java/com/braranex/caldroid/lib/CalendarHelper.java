package com.braranex.caldroid.lib;

import java.util.Calendar;
import java.util.Date;

import hirondelle.date4j.DateTime;

/**
 * Converts between java.util.Date and date4j's day-only DateTime, both in the device's time zone.
 */
public class CalendarHelper {

	/**
	 * The day (year, month, day of month) that the date falls on.
	 */
	public static DateTime convertDateToDateTime(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return DateTime.forDateOnly(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * Midnight at the start of the day.
	 */
	public static Date convertDateTimeToDate(DateTime dateTime) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(dateTime.getYear(), dateTime.getMonth() - 1, dateTime.getDay());
		return calendar.getTime();
	}
}
