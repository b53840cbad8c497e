package com.braranex.caldroid.lib;

import java.util.Date;

import android.view.View;

/**
 * Told when the user taps a day of a CaldroidFragment.
 */
public interface CaldroidListener {

	/**
	 * date is midnight of the tapped day; view is its cell.
	 */
	public void onSelectDate(Date date, View view);
}
