/*
 * Lays out one horizontal row of program cells per channel for a two-hour page of the program
 * guide, and narrows the channel list by a numeric filter. getView reads epgGridBeans and keeps
 * the programs whose air time overlaps the page. It sizes each cell in proportion to the program's
 * minutes on the page, then pads the row with a no-information cell when the cells fall short of
 * the parent width. getFilter builds a new channel list from allGridBeans and swaps it into
 * epgGridBeans, so later getCount and getView calls read the filtered list. A fan badge's click
 * handler pushes the chosen program into HomeScreen and MainApplication.
 */
package com.braranex.tvexplorer.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.application.MainApplication;
import com.braranex.tvexplorer.models.EPGBean;
import com.braranex.tvexplorer.ui.HomeScreen;
import com.braranex.tvexplorer.ui.fragments.OnNowGuideFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * For EPG GRID
 */
public class EPGGridAdapter extends BaseAdapter implements Filterable {

	/**
	 * These view fields are scratch state that getView overwrites before each use, so they carry
	 * nothing from one row to the next.
	 */
	private ViewHolder viewHolder;
	private LinearLayout table;
	private View tableCellView;
	private TextView title;
	private TextView showTime;
	public static boolean flinging = false;
	private TextView no_data_available;

	private FragmentActivity activity;
	/**
	 * The list the grid shows; getCount and getView index into it, and publishResults replaces it
	 * with each filter result.
	 */
	public ArrayList<EPGBean.Data.Channels> epgGridBeans;
	/** The channels the adapter was built with, which every filter starts from. */
	private ArrayList<EPGBean.Data.Channels> allGridBeans;
	/**
	 * Page bounds in epoch milliseconds; the end is always two hours (7,200,000 ms) after the
	 * start.
	 */
	long pageEndTime;
	long pageStartTime;

	private LayoutInflater layoutInflater;
	int tableCellsWidth = 0;

	public EPGGridAdapter() {
	}

	public void notifyData() {
		notifyDataSetChanged();
	}

	/**
	 * mContext must be a FragmentActivity or the cast throws, and badge clicks further cast it to
	 * HomeScreen. pageStartTime must be in milliseconds, since program air times in seconds are
	 * multiplied by 1000 before being compared with it. Both list fields start as the same list
	 * object.
	 */
	public EPGGridAdapter(Context mContext, ArrayList<EPGBean.Data.Channels> epgGridBeans,
			long pageStartTime) {
		this.activity = (FragmentActivity) mContext;
		this.epgGridBeans = epgGridBeans;
		this.allGridBeans = epgGridBeans;
		this.layoutInflater = LayoutInflater.from(mContext); // get inflator
		
		this.pageStartTime = pageStartTime;
		this.pageEndTime = pageStartTime + (2 * 60 * 60 * 1000);
	}

	public int getCount() {
		return epgGridBeans.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}
	static class ViewHolder {
		private LinearLayout table;

		public LinearLayout getTable() {
			return table;
		}

		public void setTable(LinearLayout newTable) {
			this.table = newTable;
		}
	}

	/**
	 * Rebuilds the whole row on each call: a recycled row keeps its ViewHolder, but every cell is
	 * removed before new ones are inflated.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int channelIndex = position;
		int traversedTableWidth = 0;
		
		// Width budget for the row; a cell that would push the running width past it is shortened
		// to fit.
		int table_width = (int) this.activity.getResources().getDimension(R.dimen.epg_program_width);

		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.epg_grid_item_layout, null);
			viewHolder = new ViewHolder();

			table = (LinearLayout) convertView.findViewById(R.id.tbParent);

			viewHolder.setTable(table);
			convertView.setTag(viewHolder);
		}
		viewHolder = (ViewHolder) convertView.getTag();
		table = viewHolder.getTable();
		table.removeAllViews();

		float scale_density = activity.getResources().getDisplayMetrics().density;

		if (epgGridBeans.get(position).getPrograms() != null) {
			for (int i = 0; i < epgGridBeans.get(position).getPrograms().size(); i++) {
				final int programIndex = i;
				// Air time arrives in seconds and duration as a string of minutes; both become
				// milliseconds so they can be compared with the page bounds.
				long airingTime = epgGridBeans.get(position).getPrograms()
						.get(i).getAiringtime() * 1000;

				long airingPlusDuration = (epgGridBeans.get(position)
						.getPrograms().get(i).getAiringtime() * 1000)
						+ (Integer.valueOf(epgGridBeans.get(position)
								.getPrograms().get(i).getDuration()) * 60 * 1000);

				// only programs overlapping the current page are shown
				if ((airingPlusDuration > pageStartTime)
						&& (airingTime < pageEndTime)) {
					tableCellView = layoutInflater.inflate(
							R.layout.epg_grid_cell_layout, null);
					title = (TextView) tableCellView.findViewById(R.id.title);
					if(epgGridBeans.get(position).getPrograms().get(i).getTitle() != null){
						title.setText(epgGridBeans.get(position).getPrograms()
								.get(i).getTitle());
					}
					if (epgGridBeans.get(position).getPrograms().get(i)
							.isIsfavourite()) {
						tableCellView.findViewById(R.id.fav_image_linear)
								.setVisibility(View.VISIBLE);
						((TextView) tableCellView.findViewById(R.id.fav_image_self))
								.setVisibility(View.VISIBLE);
					}
					if (epgGridBeans.get(position).getPrograms().get(i)
							.getFriendslikelist() != null
							&& epgGridBeans.get(position).getPrograms().get(i)
									.getFriendslikelist().size() > 0) { // Fans found
						tableCellView.findViewById(R.id.fav_image_linear)
								.setVisibility(View.VISIBLE);
						((TextView) tableCellView.findViewById(R.id.fav_image))
								.setVisibility(View.VISIBLE);
						// Counts above 99 are shown as 99+, so the badge text is never longer than
						// three characters.
						if (epgGridBeans.get(position).getPrograms().get(i)
								.getFriendslikelist().size() > 99) {
							((TextView) tableCellView
									.findViewById(R.id.fav_image)).setText("99+");
						} else {
							((TextView) tableCellView
									.findViewById(R.id.fav_image))
									.setText(String
											.valueOf(epgGridBeans
													.get(position)
													.getPrograms().get(i)
													.getFriendslikelist()
													.size()));
						}
						((TextView) tableCellView.findViewById(R.id.fav_image))
								.setOnClickListener(new View.OnClickListener() {
									// channelIndex and programIndex are looked up in epgGridBeans
									// when the badge is clicked, not when the row was built, so
									// they read whatever list is current at that moment.
									public void onClick(View arg0) {
										if (epgGridBeans.get(channelIndex)
												.getPrograms().get(programIndex)
												.isSelected()) {
											((HomeScreen) activity)
													.setEPGCellSelected(true);
										} else {
											((HomeScreen) activity)
													.setEPGCellSelected(false);
										}
										HomeScreen
												.setNoOfFans(epgGridBeans
														.get(channelIndex)
														.getPrograms()
														.get(programIndex)
														.getFriendslikelist()
														.size());
										((HomeScreen) activity)
												.handleSliderEvent();
										// The show and program ids go into MainApplication statics
										// before setSliderTabs(true, 0) is called.
										MainApplication.current_showid = epgGridBeans
												.get(channelIndex).getPrograms()
												.get(programIndex).getShowid();
										MainApplication.current_prid = String
												.valueOf(epgGridBeans
														.get(channelIndex)
														.getPrograms()
														.get(programIndex)
														.getPrid());
										((HomeScreen) activity)
												.setSliderTabs(true, 0);
									}
								});
					}
					int duration;

					// A program that began before the page counts only its minutes after
					// pageStartTime. For example, a 60-minute show that aired 30 minutes before
					// the page start gets a duration of 30. A program running past pageEndTime
					// keeps its full duration here and is cut later by the table_width check.
					if (airingTime < pageStartTime) {
						duration = (int) ((airingPlusDuration - pageStartTime) / (60 * 1000));
					} else {
						duration = (int) Integer.valueOf(epgGridBeans.get(
								position).getPrograms().get(i).getDuration());
					}
					showTime = (TextView) tableCellView
							.findViewById(R.id.show_time);
					// The time label uses the full airing time and duration, not the clipped
					// duration used for the width.
					showTime.setText(getTimeStamp(epgGridBeans.get(position)
							.getPrograms().get(i).getAiringtime(),
							epgGridBeans.get(position).getPrograms().get(i)
									.getDuration()));
					float width_px = 0;
					// Width is the duration times the multiplier resource divided by 1000, scaled
					// by screen density, minus the right margin. With a multiplier of 4000 and a
					// density of 2, 30 minutes gives 30 × 4 × 2 = 240 pixels, less the margin.
					width_px = Float.valueOf(duration)
							* (activity.getResources().getInteger(
									R.integer.cell_width_multiplier) / 1000.0f);
					int width_dp = (int) (scale_density * width_px)
							- (int) activity.getResources().getDimension(
									R.dimen.epg_program_cell_right_margin);
					// If this cell would pass table_width, it takes only the width that is left
					// and gets right padding equal to the cell margin.
					if ((table_width - (traversedTableWidth + width_dp)) < 0) {
						width_dp = table_width - traversedTableWidth;
						tableCellView.setPadding(
								0,
								0,
								(int) activity
										.getResources()
										.getDimension(
												R.dimen.epg_program_cell_right_margin),
								0);
					}
					
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width_dp,
							(int) activity.getResources().getDimension(
									R.dimen.channel_height));

					// The right margin is not part of width_dp, but it is counted in the row total
					// computed after the loop.
					params.rightMargin = (int) activity.getResources()
							.getDimension(
									R.dimen.epg_program_cell_right_margin);
					// set the active cell constant
					if (epgGridBeans.get(position).getPrograms().get(i)
							.isSelected()) {
						tableCellView
								.setBackgroundResource(R.drawable.epg_show_list_active);
						((TextView) tableCellView.findViewById(R.id.title))
								.setTextColor(Color.WHITE);
						((TextView) tableCellView.findViewById(R.id.show_time))
								.setTextColor(Color.WHITE);
					} else { // if it is not a selected cell, then set white
								// background
						tableCellView.setBackgroundResource(R.color.white);
					}
					// The tag records the row position and the program index, e.g. 3-5 for program
					// 5 of row 3.
					tableCellView.setTag(String.valueOf(position) + "-"
							+ String.valueOf(i));
					table.addView(tableCellView, params);
					// Only width_dp is added here, so margins do not count against table_width.
					traversedTableWidth += width_dp;
				}
			}
			// tableCellsWidth is a field; it is reset here so each row sums only its own cells,
			// taken from their layout params plus right margin.
			tableCellsWidth = 0;
			for (int i = 0; i < table.getChildCount(); i++) {
				LinearLayout.LayoutParams cellParams = (LinearLayout.LayoutParams) table.getChildAt(i).getLayoutParams();
				tableCellsWidth = tableCellsWidth
						+ cellParams.width + cellParams.rightMargin;
			}

			// When the cells fill less than the list's width, one filler cell takes the rest. For
			// example, a 900-pixel parent with 700 pixels of cells gets a 200-pixel no-information
			// cell. This also runs when no program overlaps the page.
			if (tableCellsWidth < parent.getWidth()) {
				tableCellView = layoutInflater.inflate(
						R.layout.epg_grid_cell_layout, null);
				title = (TextView) tableCellView.findViewById(R.id.title);
				no_data_available = (TextView) tableCellView
						.findViewById(R.id.no_data_available);
				title.setVisibility(View.GONE);
				no_data_available.setVisibility(View.VISIBLE);
				no_data_available.setText("No Information Available");

				showTime = (TextView) tableCellView
						.findViewById(R.id.show_time);
				showTime.setVisibility(View.GONE);

				float width_px = 0;
				width_px = parent.getWidth() - tableCellsWidth;
				int width_dp = (int) width_px;

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width_dp,
						(int) activity.getResources().getDimension(
								R.dimen.channel_height));
				table.addView(tableCellView, params);
				tableCellsWidth = 0;
			}
		} else {
			// A channel with no program list gets a single no-information cell as wide as the
			// parent.
			tableCellView = layoutInflater.inflate(
					R.layout.epg_grid_cell_layout, null);
			title = (TextView) tableCellView.findViewById(R.id.title);
			title.setVisibility(View.GONE);
			no_data_available = (TextView) tableCellView
					.findViewById(R.id.no_data_available);
			no_data_available.setVisibility(View.VISIBLE);
			no_data_available.setText("No Information Available");

			showTime = (TextView) tableCellView.findViewById(R.id.show_time);
			showTime.setVisibility(View.GONE);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(parent.getWidth(),
					(int) activity.getResources().getDimension(
							R.dimen.channel_height));
			table.addView(tableCellView, params);
		}
		return convertView;
	}

	// trick to convert UnixTime to readable date
	public String getFormattedAirDate(long unixSeconds) {
		// Takes seconds since the epoch and formats the month name, day and year in the device's
		// time zone.
		return (String) DateFormat.format("MMMM dd, yyyy",
				new Date(unixSeconds * 1000L));
	}

	/**
	 * Formats both ends of the show in UTC after adding the guide's offset in minutes, so the
	 * offset alone sets the zone shown. For airingTime 3600, duration "30" and offset 60, the
	 * start is 7,200,000 ms and the end 9,000,000 ms, giving 02:00 AM - 02:30 AM in an English
	 * locale. duration must parse as a whole number, or Long.valueOf throws NumberFormatException.
	 */
	public String getTimeStamp(long airingTime, String duration) {
		SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

		String timeStamp = sdf.format(new Date((airingTime * 1000)
				+ (OnNowGuideFragment.getInstance().getTimeoffset() * 60 * 1000)))
				+ " - "
				+ sdf.format(new Date((airingTime * 1000)
						+ (Long.valueOf(duration) * 60 * 1000)
						+ (OnNowGuideFragment.getInstance().getTimeoffset() * 60 * 1000)));

		return timeStamp;
	}

	int filter;

	@Override
	public Filter getFilter() {

		// A new Filter is made on each call; its result replaces epgGridBeans in publishResults,
		// which the filter framework runs on the UI thread.
		Filter myFilter = new Filter() {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {

				FilterResults filterResults = new FilterResults();
				ArrayList<EPGBean.Data.Channels> fliteredChannelsList = new ArrayList<EPGBean.Data.Channels>();

				// The constraint must be a decimal string: 0 keeps all channels, 1 keeps
				// favourites and 2 keeps programs with fans. Any other number gives an empty list,
				// and non-numeric text throws NumberFormatException.
				int filter = Integer.parseInt((String) constraint);

				switch (filter) {
				case 0: // all
					// Copies the channel references into a new list, so after filtering the shown
					// list is no longer the allGridBeans object itself.
					fliteredChannelsList.addAll(allGridBeans);

					break;
				case 1: // favorites

					for (int i = 0; i < allGridBeans.size(); i++) {
						ArrayList<EPGBean.Data.Channels.Programs> fliteredProgramsList = new ArrayList<EPGBean.Data.Channels.Programs>();
						if (allGridBeans.get(i).getPrograms() != null) {
							for (int j = 0; j < allGridBeans.get(i)
									.getPrograms().size(); j++) {
								if (allGridBeans.get(i).getPrograms().get(j)
										.isIsfavourite()) {
									fliteredProgramsList.add(allGridBeans
											.get(i).getPrograms().get(j));
								}
							}
							// A copy of the channel holds the matching programs, so the channel
							// itself keeps all of them. Channels with no match are left out of the
							// result.
							if (fliteredProgramsList.size() > 0) {
								EPGBean.Data.Channels fliteredChannel = new EPGBean.Data.Channels();
								fliteredChannel.setChannel(allGridBeans.get(i).getChannel());
								fliteredChannel.setPrograms(fliteredProgramsList);
								fliteredChannelsList.add(fliteredChannel);
							}
						}
					}
					break;
				case 2: // who's on

					// Works like the favourites case, except a program matches when its
					// friends-like list is non-empty; channels without a program list are skipped.
					for (int i = 0; i < allGridBeans.size(); i++) {
						ArrayList<EPGBean.Data.Channels.Programs> fliteredProgramsList = new ArrayList<EPGBean.Data.Channels.Programs>();
						if (allGridBeans.get(i).getPrograms() != null) {
							for (int j = 0; j < allGridBeans.get(i)
									.getPrograms().size(); j++) {
								if (allGridBeans.get(i).getPrograms().get(j)
										.getFriendslikelist() != null
										&& allGridBeans.get(i).getPrograms()
												.get(j).getFriendslikelist()
												.size() > 0) {
									fliteredProgramsList.add(allGridBeans
											.get(i).getPrograms().get(j));
								}
							}
							if (fliteredProgramsList.size() > 0) {
								EPGBean.Data.Channels fliteredChannel = new EPGBean.Data.Channels();
								fliteredChannel.setChannel(allGridBeans.get(i).getChannel());
								fliteredChannel.setPrograms(fliteredProgramsList);
								fliteredChannelsList.add(fliteredChannel);
							}
						}
					}
					break;
				}

				filterResults.count = fliteredChannelsList.size();
				filterResults.values = fliteredChannelsList;

				return filterResults;
			}

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// Later getView calls and badge clicks index into this new list.
				epgGridBeans = ((ArrayList<EPGBean.Data.Channels>) results.values);
				EPGGridAdapter.this.notifyDataSetChanged();
			}
		};

		return myFilter;
	}

	// clear array
	public void clear() {
		// Empties the shown list in place. While no filter has run, this is also the list
		// allGridBeans points to, so later filters then start from nothing.
		if (epgGridBeans != null) {
			epgGridBeans.clear();
			EPGGridAdapter.this.notifyDataSetChanged();
		}
	}

}
