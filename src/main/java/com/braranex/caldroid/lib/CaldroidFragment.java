package com.braranex.caldroid.lib;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braranex.tvexplorer.R;

import hirondelle.date4j.DateTime;

/**
 * A month calendar: a title with arrows to the previous and next month, the week days from
 * Sunday, and the days in weeks. Shown with show() it is a dialog, placed at the icon position
 * when one is set; added to a container it is an inline view.
 *
 * Arguments: "month" (1 to 12) and "year" pick the month first shown (default: the month of the
 * first selected date, else the min date, else today); "sixWeeksInCalendar" always shows six
 * weeks; "enableClickOnDisabledDates" lets days outside the min to max range reach the listener
 * too. Days outside the range are greyed, and the selected days are highlighted.
 */
public class CaldroidFragment extends DialogFragment {

	public static final String MONTH = "month";
	public static final String YEAR = "year";
	public static final String SIX_WEEKS_IN_CALENDAR = "sixWeeksInCalendar";
	public static final String ENABLE_CLICK_ON_DISABLED_DATES = "enableClickOnDisabledDates";
	private static final String MIN_DATE = "minDate";
	private static final String MAX_DATE = "maxDate";
	private static final String SELECTED_DATES = "selectedDates";

	private CaldroidListener caldroidListener;
	private DateTime minDateTime;
	private DateTime maxDateTime;
	private final ArrayList<DateTime> selectedDates = new ArrayList<DateTime>();
	private int[] iconPosition;

	/** The month shown; 0 until the view is first built. */
	private int month;
	private int year;

	private TextView monthTitleTextView;
	private final ArrayList<BaseAdapter> datePagerAdapters = new ArrayList<BaseAdapter>();

	public void setCaldroidListener(CaldroidListener caldroidListener) {
		this.caldroidListener = caldroidListener;
	}

	public void setMinDate(Date minDate) {
		minDateTime = minDate == null ? null : CalendarHelper.convertDateToDateTime(minDate);
	}

	public void setMaxDate(Date maxDate) {
		maxDateTime = maxDate == null ? null : CalendarHelper.convertDateToDateTime(maxDate);
	}

	/**
	 * Selects every day from fromDate to toDate, both included, in place of the former
	 * selection. Call refreshView() to show it.
	 */
	public void setSelectedDates(Date fromDate, Date toDate) {
		selectedDates.clear();
		if (fromDate == null || toDate == null || fromDate.after(toDate)) {
			return;
		}
		DateTime day = CalendarHelper.convertDateToDateTime(fromDate);
		DateTime last = CalendarHelper.convertDateToDateTime(toDate);
		while (day.lteq(last)) {
			selectedDates.add(day);
			day = day.plusDays(1);
		}
	}

	/**
	 * Screen position (x, y) of the icon that opened the calendar; the dialog is placed there.
	 */
	public void setIconPosition(int[] iconPosition) {
		this.iconPosition = iconPosition;
	}

	/**
	 * The adapters of the month grids built so far: one once the view exists, none before.
	 */
	public ArrayList<BaseAdapter> getDatePagerAdapters() {
		return datePagerAdapters;
	}

	/**
	 * Redraws the shown month with the current range and selection. Does nothing before the
	 * view exists; it is drawn with them when it is built.
	 */
	public void refreshView() {
		if (monthTitleTextView == null || getActivity() == null) {
			return;
		}
		Calendar first = Calendar.getInstance();
		first.clear();
		first.set(year, month - 1, 1);
		monthTitleTextView.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault())
				.format(first.getTime()));
		for (BaseAdapter adapter : datePagerAdapters) {
			adapter.notifyDataSetChanged();
		}
	}

	private boolean isInRange(DateTime day) {
		return (minDateTime == null || day.gteq(minDateTime)) && (maxDateTime == null || day.lteq(maxDateTime));
	}

	/**
	 * The days of the shown month in whole weeks from Sunday: six weeks when the
	 * "sixWeeksInCalendar" argument is true or missing, else only the weeks holding its days.
	 */
	private class MonthGridAdapter extends BaseAdapter {

		private DateTime getFirstShownDay() {
			DateTime firstOfMonth = DateTime.forDateOnly(year, month, 1);
			// date4j's weekday is 1 for Sunday.
			return firstOfMonth.minusDays(firstOfMonth.getWeekDay() - 1);
		}

		@Override
		public int getCount() {
			boolean sixWeeks = getArguments() == null || getArguments().getBoolean(SIX_WEEKS_IN_CALENDAR, true);
			if (sixWeeks) {
				return 42;
			}
			DateTime firstOfMonth = DateTime.forDateOnly(year, month, 1);
			int days = firstOfMonth.getWeekDay() - 1 + firstOfMonth.getNumDaysInMonth();
			return (days + 6) / 7 * 7;
		}

		@Override
		public DateTime getItem(int position) {
			return getFirstShownDay().plusDays(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(getActivity());
			cell.setGravity(Gravity.CENTER);
			cell.setMinHeight(getResources().getDimensionPixelSize(R.dimen.caldroid_cell_height));
			DateTime day = getItem(position);
			cell.setText(String.valueOf(day.getDay()));
			int textColor;
			if (selectedDates.contains(day)) {
				cell.setBackgroundColor(getResources().getColor(R.color.caldroid_selected_background));
				textColor = R.color.caldroid_selected_text;
			} else {
				cell.setBackgroundColor(getResources().getColor(R.color.caldroid_background));
				if (!isInRange(day)) {
					textColor = R.color.caldroid_disabled_text;
				} else if (day.getMonth() != month) {
					textColor = R.color.caldroid_other_month_text;
				} else {
					textColor = R.color.caldroid_text;
				}
			}
			cell.setTextColor(getResources().getColor(textColor));
			return cell;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getDialog() != null) {
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		if (month == 0) {
			Bundle args = getArguments();
			DateTime shown = !selectedDates.isEmpty() ? selectedDates.get(0)
					: minDateTime != null ? minDateTime
					: CalendarHelper.convertDateToDateTime(new Date());
			month = args != null ? args.getInt(MONTH, shown.getMonth()) : shown.getMonth();
			year = args != null ? args.getInt(YEAR, shown.getYear()) : shown.getYear();
		}
		View view = inflater.inflate(R.layout.caldroid_fragment, container, false);
		monthTitleTextView = (TextView) view.findViewById(R.id.caldroid_month_year_text);
		final MonthGridAdapter adapter = new MonthGridAdapter();
		datePagerAdapters.clear();
		datePagerAdapters.add(adapter);
		GridView grid = (GridView) view.findViewById(R.id.caldroid_grid);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View cell, int position, long id) {
				DateTime day = adapter.getItem(position);
				boolean clickOnDisabled = getArguments() != null
						&& getArguments().getBoolean(ENABLE_CLICK_ON_DISABLED_DATES, false);
				if (caldroidListener != null && (isInRange(day) || clickOnDisabled)) {
					caldroidListener.onSelectDate(CalendarHelper.convertDateTimeToDate(day), cell);
				}
			}
		});

		LinearLayout weekdays = (LinearLayout) view.findViewById(R.id.caldroid_weekdays);
		String[] names = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
		for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++) {
			TextView name = new TextView(getActivity());
			name.setGravity(Gravity.CENTER);
			name.setText(names[i].toUpperCase(Locale.getDefault()));
			name.setTextColor(getResources().getColor(R.color.caldroid_text));
			weekdays.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}

		view.findViewById(R.id.caldroid_left_arrow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveMonth(-1);
			}
		});
		view.findViewById(R.id.caldroid_right_arrow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveMonth(1);
			}
		});

		refreshView();
		return view;
	}

	private void moveMonth(int months) {
		DateTime shown = DateTime.forDateOnly(year, month, 1);
		shown = months < 0 ? shown.minus(0, 1, 0, 0, 0, 0, 0, DateTime.DayOverflow.FirstDay)
				: shown.plus(0, 1, 0, 0, 0, 0, 0, DateTime.DayOverflow.FirstDay);
		month = shown.getMonth();
		year = shown.getYear();
		refreshView();
	}

	/**
	 * As a dialog, the window is moved to the icon position, kept on screen.
	 */
	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog == null || iconPosition == null) {
			return;
		}
		Window window = dialog.getWindow();
		int width = getResources().getDimensionPixelSize(R.dimen.caldroid_width);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.x = Math.max(0, Math.min(iconPosition[0], metrics.widthPixels - width));
		params.y = Math.max(0, iconPosition[1]);
		window.setAttributes(params);
	}

	@Override
	public void onDestroyView() {
		monthTitleTextView = null;
		datePagerAdapters.clear();
		super.onDestroyView();
	}

	/**
	 * The arguments plus the shown month, range and selection, for restoreDialogStatesFromKey.
	 */
	private Bundle getSavedStates() {
		Bundle bundle = getArguments() != null ? new Bundle(getArguments()) : new Bundle();
		if (month != 0) {
			bundle.putInt(MONTH, month);
			bundle.putInt(YEAR, year);
		}
		if (minDateTime != null) {
			bundle.putString(MIN_DATE, minDateTime.format("YYYY-MM-DD"));
		}
		if (maxDateTime != null) {
			bundle.putString(MAX_DATE, maxDateTime.format("YYYY-MM-DD"));
		}
		ArrayList<String> selected = new ArrayList<String>();
		for (DateTime day : selectedDates) {
			selected.add(day.format("YYYY-MM-DD"));
		}
		bundle.putStringArrayList(SELECTED_DATES, selected);
		return bundle;
	}

	public void saveStatesToKey(Bundle outState, String key) {
		outState.putBundle(key, getSavedStates());
	}

	/**
	 * Takes the states saved under key in savedInstanceState as this fragment's arguments, range
	 * and selection, and dismisses the calendar left under dialogTag, which this one replaces.
	 */
	public void restoreDialogStatesFromKey(FragmentManager manager, Bundle savedInstanceState,
			String key, String dialogTag) {
		Bundle states = savedInstanceState == null ? null : savedInstanceState.getBundle(key);
		if (states != null) {
			setArguments(states);
			minDateTime = states.containsKey(MIN_DATE) ? new DateTime(states.getString(MIN_DATE)) : null;
			maxDateTime = states.containsKey(MAX_DATE) ? new DateTime(states.getString(MAX_DATE)) : null;
			selectedDates.clear();
			ArrayList<String> selected = states.getStringArrayList(SELECTED_DATES);
			if (selected != null) {
				for (String day : selected) {
					selectedDates.add(new DateTime(day));
				}
			}
		}
		Fragment existingDialog = manager.findFragmentByTag(dialogTag);
		if (existingDialog instanceof CaldroidFragment && existingDialog != this) {
			((CaldroidFragment) existingDialog).dismiss();
		}
	}
}
