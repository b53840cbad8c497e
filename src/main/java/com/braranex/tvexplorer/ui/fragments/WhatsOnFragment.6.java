/*
 * Drives a TV listings screen that switches between a "what's on now" grid and a guide paged in
 * two-hour steps, with a slide-in details panel for a tapped program. onClick is the hub: it opens
 * show details, jumps the guide to a time block, toggles grid/guide and all/HD channels, and
 * decides whether to reuse cached listings or call getEPGDetailsList. Shared state ties these
 * together: pageSelected and width set the scroll position, and EPGStartTime, pageStartTime and
 * timeoffset give the header date. filterPosition and hdSelected choose the request parameters,
 * and isPannelOpened with programbean tracks the selected program. The static cellMultiplier is
 * recomputed on each switch to the guide and read through the static accessors.
 */
package com.braranex.tvexplorer.ui.fragments;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.braranex.commands.Command;
import com.braranex.commands.CommandSender;
import com.braranex.commands.OnCommandReceivedListener;
import com.braranex.networking.HttpManagerListener;
import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.customviews.EPGHorizontalScrollView;
import com.braranex.tvexplorer.customviews.OnScrollStateChangedListener;
import com.braranex.tvexplorer.imagedownload.ImageDownloader;
import com.braranex.tvexplorer.models.EPGBean;
import com.braranex.tvexplorer.models.ShowDetailBean;
import com.braranex.tvexplorer.models.WhatsOnBean;
import com.braranex.tvexplorer.net.ScreenBeeHttpManager;
import com.braranex.tvexplorer.net.ScreenBeeProtocols;
import com.braranex.tvexplorer.ui.HomeScreen;
import com.braranex.tvexplorer.ui.interfaces.DialogCallBackListener;
import com.braranex.tvexplorer.ui.interfaces.UICallFlow;
import com.braranex.tvexplorer.utils.AndroidUtils;
import com.braranex.tvexplorer.utils.PreferenceUtils;
import com.localytics.android.Analytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Registers itself as the listener for clicks, HTTP results, scroll stops, commands, dialog
 * callbacks and image downloads, so responses and UI events all come back into this one instance.
 */
public class WhatsOnFragment extends BaseFragment implements UICallFlow, HttpManagerListener, View.OnClickListener,
		OnScrollStateChangedListener, OnCommandReceivedListener, DialogCallBackListener,
		ImageDownloader.ImageDownloadListener {

	private View root;

	/**
	 * True while the details panel is shown. addSelector only marks a program when this is set,
	 * and the guide switch re-shows the panel's program from it.
	 */
	private boolean isPannelOpened = false;
	/**
	 * Toggled by the hdSwitch button; getEPGDetailsList sends channel type "2" when true and "1"
	 * when false.
	 */
	private boolean hdSelected;

	private FragmentActivity activity;

	CommandSender commandSender;


	/**
	 * List of all channels
	 */
	private ArrayList<EPGBean.Data.Channels> channels = new ArrayList<EPGBean.Data.Channels>();
	TextView whats_on_day;

	DialogCallBackListener dialogCallBackListener;
	/**
	 * Index of the selected filter in filterCriteria.
	 */
	private int filterPosition;

	TextView morning, afternoon, primetime;

	private ListView channelListView;

	public RelativeLayout epgDetailsPanel;
	private View epgGridPanel;
	private View gridPanel;
	public String currentScrolledDate;

	/**
	 * 
	 * Manages the fragment switching and transitions.
	 */
	private FragmentManager fManager;

	/**
	 * Programs data bean.
	 */
	private EPGBean.Data.Channels.Programs programbean;
	/**
	 * Channel bean.
	 */
	private EPGBean.Data.Channels.Channel channel;
	/**
	 * EPGBean object instance for myfavorites
	 */
	EPGBean epgFavoritesBean;
	/**
	 * EPGBean object instance for friendslike
	 */
	EPGBean epgFriendsBean;
	/**
	 * WhatsOnBean object instance
	 */
	WhatsOnBean whatsOnBean;

	private ShowDetailBean showDetailBean;
	/**
	 * Whether the guide view is displayed.
	 */
	boolean isGuideView = false;
	/**
	 * have map storage to store all programs as per time offset. Map may grow
	 * very large if list is not refreshed .
	 */
	private HashMap<String, ArrayList<EPGBean.Data.Channels>> epgAllProgramsMap;

	ImageView dropDownArrow;
	private ImageView hdSwitchDiv, calendarIcon;
	private TextView gridSwitch, hdSwitch;
	private Button goToShowDetails;


	private LinearLayout addToFavourites;


	/**
	 * Pixel width of one guide page. Scroll targets are pageSelected * width, so page 2 with width
	 * 800 scrolls to x = 1600.
	 */
	int width = 0;

	/**
	 * Sent as the maxChannelCount argument ("50"), with the channel index always "0" in this code,
	 * so each request asks for the first 50 channels.
	 */
	int MAXCHANNELS = 50;

	private EPGHorizontalScrollView horizontalScrollView;

	private LinearLayout container;

	PopupWindow filterPopupWindow;

	RelativeLayout epgFilterTabLayout;

	/**
	 * Index of the current two-hour guide page. The date math below adds pageSelected * 120
	 * minutes to EPGStartTime.
	 */
	private int pageSelected = 0, firstVisibleItem;

	/**
	 * Page start time created by offset
	 */
	private long EPGStartTime = 0L, pageStartTime = 0L;

	// pixels per minute used for the EPG cell widths
	public static float cellMultiplier = 0;

	/**
	 * Minutes added to UTC start times before formatting, applied as timeoffset * 60 * 1000
	 * milliseconds; shared by all instances.
	 */
	public static int timeoffset;

	private ScreenBeeHttpManager screenBeeHttpManager;
	/**
	 * Array of filter names.
	 */
	static final String[] filterCriteria = { "all", "myfavorites", "friendslike" };

	/**
	 * Layout params for the filter popup, aligned under the selected time block.
	 */
	private RelativeLayout.LayoutParams setMaxLeftMargin(Resources r, int i) {
		// The popup is 270dp wide and sits 5dp below its anchor. Its left margin is the chosen
		// time block's left edge minus a fixed dp offset, so it lines up under that block.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 270, r.getDisplayMetrics());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) px,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, r.getDisplayMetrics());

		// 0, 1 and 2 pick the morning, afternoon and primetime labels. Any other index leaves the
		// margins at zero.
		switch (i) {
		case 0:
			params.setMargins(morning.getLeft()
					- (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, r.getDisplayMetrics()), top, 0,
					0);
			break;
		case 1:
			params.setMargins(afternoon.getLeft()
					- (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 107, r.getDisplayMetrics()), top, 0,
					0);
			break;
		case 2:
			params.setMargins(primetime.getLeft()
					- (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, r.getDisplayMetrics()), top, 0,
					0);
			break;
		default:
			break;
		}
		return params;
	}

	/**
	 * Marks the first program matching the selected show as selected while the
	 * details panel is open.
	 */
	void addSelector() {
		// Only the first program whose show id matches, ignoring case, is marked; the method
		// returns at once, so later airings of the same show on other channels stay unselected.
		if (isPannelOpened && programbean != null) {
			for (int i = 0; i < channels.size(); i++) {
				for (int j = 0; j < channels.get(i).getPrograms().size(); j++) {
					if (channels.get(i).getPrograms().get(j).getShowid().equalsIgnoreCase(programbean.getShowid())) {
						channels.get(i).getPrograms().get(j).setSelected(true);
						return;
					}
				}
			}
		}
	}

	void removeSelector() {
	}

	/**
	 * Cancels pending requests and drops the manager, so the next getEPGDetailsList call builds a
	 * fresh one.
	 */
	private void cleanUp() {
		if (screenBeeHttpManager != null) {
			screenBeeHttpManager.cancelAll();
			screenBeeHttpManager = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Any exception thrown while cancelling requests is ignored, so it cannot escape from
		// onDestroy.
		try {
			cleanUp();
		} catch (Exception e) {
		}
	}

	/**
	 * Requests the EPG listing for the given page start time, sort criteria
	 * and duration. Channel type "1" is sent for all channels and "2" for HD
	 * channels only.
	 */
	private void getEPGDetailsList(String id, String type, String startTime, String channelIndex,
			String maxChannelCount, String sortBy, String filterBy, String duration, String userName, String authToken,
			String extId, boolean showProgressDialog) {
		// Points the dialog callback at this fragment. The hdSwitch handler reuses this field when
		// it shows its own progress dialog.
		dialogCallBackListener = this;

		// Created lazily with the application context and reused for later requests until cleanUp
		// clears it.
		if (screenBeeHttpManager == null) {
			screenBeeHttpManager = new ScreenBeeHttpManager(activity.getApplicationContext(),
					ScreenBeeProtocols.getInstance(activity), this);
		}

		AndroidUtils.showProgressDialog(activity, dialogCallBackListener);

		if (!hdSelected) {
			screenBeeHttpManager.getEPGDetailsList(id, type, startTime, channelIndex, maxChannelCount, sortBy,
					filterBy, duration, userName, authToken, extId, "1");
		} else {
			screenBeeHttpManager.getEPGDetailsList(id, type, startTime, channelIndex, maxChannelCount, sortBy,
					filterBy, duration, userName, authToken, extId, "2");
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// Closing the panel clears the program's selected flag and resets the home screen's tabs.
		// It then scrolls back to the current page's offset.
		case R.id.closePanel:

			epgDetailsPanel.setVisibility(View.GONE);
			isPannelOpened = false;

			if (programbean != null) {
				programbean.setSelected(false);
				((HomeScreen) activity).removeFansTab(true);
				((HomeScreen) activity).setSliderTabs(false, -1);
			}

			if (horizontalScrollView != null) {
				// Posting defers the scroll until the view has been through layout, so the scroll
				// is issued after pending layout work.
				horizontalScrollView.post(new Runnable() {
					@Override
					public void run() {
						horizontalScrollView.smoothScrollTo((pageSelected * width), 0);
					}
				});
			}

			break;

		case R.id.addToFavourites:

			facebookLoginCheck();

			break;

		case R.id.goToShowDetails:
			if (programbean != null) {

				if (activity != null) {
					AndroidUtils.showProgressDialog(activity);
				}

				// The detail fragment is added over the current content and pushed on the back
				// stack, so Back returns to this screen with its state intact.
				ShowDetailBaseFragment showDetailFragment = new ShowDetailBaseFragment(programbean, "whatson/epg");
				Bundle fragBundle = new Bundle();
				fragBundle.putString("Fragment", "Whats On");
				showDetailFragment.setArguments(fragBundle);

				FragmentTransaction ft = fManager.beginTransaction();
				ft.add(R.id.realtabcontent, showDetailFragment, "ShowDetailBaseFragment");
				ft.addToBackStack(null);
				ft.commit();

				// Only the first genre is reported; it stays null when the list is missing or
				// empty.
				String genString = null;
				if (programbean.getGenre() != null && programbean.getGenre().size() > 0) {
					genString = programbean.getGenre().get(0);
				}

				// These showDetailBean checks only decide whether the event is sent. The values
				// logged are all read from programbean.
				if (showDetailBean != null && showDetailBean.getData() != null
						&& showDetailBean.getData().getPrograms() != null
						&& showDetailBean.getData().getPrograms().size() > 0
						&& showDetailBean.getData().getPrograms().get(0).getShowid() != null 
						&& showDetailBean.getData().getPrograms().get(0).getTitle() != null
						&& showDetailBean.getData().getPrograms().get(0).getFriendslikelist() != null) 
				{
					Analytics.showsView(programbean.getShowid(), programbean.getTitle(), genString,
							String.valueOf(programbean.isIsfavourite()),
							String.valueOf(programbean.getFriendslikelist().size()), "epg quick view");
				}
			}

			break;

		case R.id.epg_show_details_footer_now:

			// Only acts once guide pages exist. It jumps to page 0, runs the same handling as a
			// finished scroll, marks page 0 active and clears the scrolled date.
			if (container != null && container.getChildCount() > 0) {

				horizontalScrollView.smoothScrollTo(0,0);

				onScrollStopped(0);

				horizontalScrollView.setActiveItem(0);

				currentScrolledDate = null;
			}

			break;
		case R.id.epg_show_details_footer_early:
			Analytics.epgClickTimeBlock("early");
			// Each time block passes its hour bounds (0–7, 7–13, 13–20, 20–24). When
			// scrollForFooterButton reports false, a toast is shown and the footer selection does
			// not change.
			if (scrollForFooterButton(0, 7)) {
				footerButtonSelected(7);
			} else {
				AndroidUtils.showToast("No Programs Found");
			}

			break;

		case R.id.epg_show_details_footer_morning:
			Analytics.epgClickTimeBlock("morning");
			if (scrollForFooterButton(7, 13)) {
				footerButtonSelected(13);
			} else {
				AndroidUtils.showToast("No Programs Found");
			}

			break;

		case R.id.epg_show_details_footer_afternoon:
			Analytics.epgClickTimeBlock("afternoon");
			if (scrollForFooterButton(13, 20)) {
				footerButtonSelected(20);
			} else {
				AndroidUtils.showToast("No Programs Found");
			}

			break;

		case R.id.epg_show_details_footer_primetime:
			Analytics.epgClickTimeBlock("primetime");
			if (scrollForFooterButton(20, 24)) {
				footerButtonSelected(24);
			} else {
				AndroidUtils.showToast("No Programs Found");
			}

			break;

		case R.id.calIcon:
			handleCalendarEvent();
			break;

		case R.id.epg_filter_tab:

			// The arrow is marked selected while the filter popup is showing.
			filterPopupWindow.showAsDropDown(epgFilterTabLayout);

			dropDownArrow.setSelected(true);
			break;

		case R.id.gridSwitch:

			((HomeScreen) activity).setEPGCellSelected(true);
			((HomeScreen) activity).resetPreviousNoOfFans();
			((HomeScreen) activity).setSliderTabs(false, -1);

			// Visible grid means this tap switches to the guide; otherwise the else branch
			// switches back to the grid.
			if (gridPanel.getVisibility() == View.VISIBLE) {
				isGuideView = true;

				if (commandSender != null) {
					Command command = new Command(Command.CommandType.ISGuideView);
					Bundle bundle = new Bundle();
					bundle.putBoolean("isGuideView", isGuideView);
					command.setBundle(bundle);
					commandSender.sendCommandTo(command, CommandSender.CommandReceiverComponent.Home);
				}

				Analytics.epgView("guide");
				gridSwitch.setBackgroundResource(R.drawable.guide);
				gridSwitch.setText(R.string.guide);

				gridPanel.setVisibility(View.GONE);

				if (isGuideView) {

					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy");
					// Formatting is in UTC because the time offset is already added to the
					// milliseconds by hand.
					simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

					// Example: pageSelected 3 adds 3 * 120 = 360 minutes, and timeoffset 330 adds
					// 5h30 more. If that lands on a different UTC day of the month than the start
					// time, the header shows "dd MMM yyyy"; otherwise it shows "today".
					Date currentDate = new Date(EPGStartTime + (WhatsOnFragment.timeoffset * 60 * 1000));

					Date date = new Date(EPGStartTime + (pageSelected * 120 * 60 * 1000)
							+ (WhatsOnFragment.timeoffset * 60 * 1000));

					currentScrolledDate = simpleDateFormat.format(date);

					Calendar currentDatecalendar = GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"));
					currentDatecalendar.setTime(currentDate);

					Calendar datecalendar = GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"));
					datecalendar.setTime(date);

					if (currentDatecalendar.get(Calendar.DAY_OF_MONTH) != datecalendar.get(Calendar.DAY_OF_MONTH)) {
						whats_on_day.setText(simpleDateFormat.format(date));
						currentScrolledDate = simpleDateFormat.format(date);

					} else {
						whats_on_day.setText(R.string.today);
					}

					calendarIcon.setVisibility(View.VISIBLE);
				} else {
					whats_on_day.setText(R.string.whats_on_now);
					calendarIcon.setVisibility(View.GONE);
				}

				epgGridPanel.setVisibility(View.VISIBLE);
				epgFilterTabLayout.setVisibility(View.VISIBLE);
				hdSwitch.setVisibility(View.VISIBLE);
				hdSwitchDiv.setVisibility(View.VISIBLE);

				if (isPannelOpened) {
					if (programbean != null && channel != null) {
						showEPGCellDeatils(programbean, channel);
					}

				}

				// Listings are cached, but the scroll view has no page views yet, so the guide
				// views are rebuilt from root.
				if (epgAllProgramsMap != null && !epgAllProgramsMap.isEmpty()
						&& (horizontalScrollView == null || horizontalScrollView.getChildAt(0) == null
								|| ((LinearLayout) horizontalScrollView.getChildAt(0)).getChildCount() == 0)) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							initEPGViews(root);
						}
					});
				}

				switch (filterPosition) {
				case 0:
					// An empty map means nothing has loaded yet, so the first page is requested
					// with an empty start time. Otherwise the current page is fetched only if its
					// key is absent. The duration argument is "240" (20 * 12).
					if (epgAllProgramsMap != null && !epgAllProgramsMap.isEmpty()) {
						if (!epgAllProgramsMap.containsKey(String.valueOf(pageStartTime))) {
							getEPGDetailsList(PreferenceUtils.getOperatorID(),
									getResources().getString(R.string.cable_provider_type),
									String.valueOf(pageStartTime), String.valueOf(0), String.valueOf(MAXCHANNELS),
									filterCriteria[filterPosition], "", String.valueOf(20 * 12),
									PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
									PreferenceUtils.getExtensionID(), true);
						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Scrolls only when the container already holds a view for
									// pageSelected. onScrollStopped then loads or updates that
									// page.
									if (container != null && container.getChildCount() > (pageSelected)
											&& horizontalScrollView != null) {
										horizontalScrollView.post(new Runnable() {
											@Override
											public void run() {
												horizontalScrollView.smoothScrollTo((pageSelected * width), 0);
												horizontalScrollView.setActiveItem(pageSelected);
											}
										});
										onScrollStopped(pageSelected);
									}
								}
							});

						}
					} else {
						getEPGDetailsList(PreferenceUtils.getOperatorID(),
								getResources().getString(R.string.cable_provider_type), "", String.valueOf(0),
								String.valueOf(MAXCHANNELS), filterCriteria[filterPosition], "",
								String.valueOf(20 * 12), PreferenceUtils.getUserName(),
								AndroidUtils.getAccessToken(), PreferenceUtils.getExtensionID(), true);
					}
					break;
				case 1: // favorites
					// Needs a non-empty access token. A refetch happens only when a cached bean
					// exists and its start time differs from pageStartTime. When the bean is null
					// or already matches, updateEPGView runs instead.
					if (AndroidUtils.getAccessToken() != null && AndroidUtils.getAccessToken().length() > 0) {
						if (epgFavoritesBean != null && epgFavoritesBean.getData() != null
								&& epgFavoritesBean.getData().getStarttime() != pageStartTime) {
							getEPGDetailsList(PreferenceUtils.getOperatorID(),
									getResources().getString(R.string.cable_provider_type),
									String.valueOf(pageStartTime), String.valueOf(0), String.valueOf(MAXCHANNELS),
									filterCriteria[filterPosition], "", String.valueOf(20 * 12),
									PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
									PreferenceUtils.getExtensionID(), true);
						} else {
							runOnUiThread(updateEPGView);
						}

					}

					Analytics.epgSort("favorites");
					break;

				case 2: // friends
					if (AndroidUtils.getAccessToken() != null && AndroidUtils.getAccessToken().length() > 0) {
						if (epgFriendsBean != null && epgFriendsBean.getData() != null
								&& epgFriendsBean.getData().getStarttime() != pageStartTime) {
							getEPGDetailsList(PreferenceUtils.getOperatorID(),
									getResources().getString(R.string.cable_provider_type),
									String.valueOf(pageStartTime), String.valueOf(0), String.valueOf(MAXCHANNELS),

									filterCriteria[filterPosition], "", String.valueOf(20 * 12),
									PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
									PreferenceUtils.getExtensionID(), true);
						} else {
							runOnUiThread(updateEPGView);

						}

					}

					Analytics.epgSort("fans");
					break;

				default:
					break;
				}

				// The width left of the fragment after the channel list is spread over 120
				// minutes. For example, (1080 - 280) / 120 ≈ 6.67 pixels per minute, so one page
				// shows two hours. This needs both views measured first.
				cellMultiplier = (this.getView().getMeasuredWidth() - channelListView.getMeasuredWidth()) / 120f;
				setCellMultiplier(cellMultiplier);

			} else {
				// Back to the grid: the guide-only controls are hidden. Data is requested if
				// whatsOnBean has never been loaded; otherwise the grid is repopulated from it.
				Analytics.epgView("grid");
				isGuideView = false;

				if (commandSender != null) {
					Command command = new Command(Command.CommandType.ISGuideView);
					Bundle bundle = new Bundle();
					bundle.putBoolean("isGuideView", isGuideView);
					command.setBundle(bundle);
					commandSender.sendCommandTo(command, CommandSender.CommandReceiverComponent.Home);
				}

				gridSwitch.setBackgroundResource(R.drawable.grid);

				epgDetailsPanel.setVisibility(View.GONE);

				gridSwitch.setText(R.string.grid);

				hdSwitch.setVisibility(View.GONE);
				hdSwitchDiv.setVisibility(View.GONE);

				epgGridPanel.setVisibility(View.GONE);
				gridPanel.setVisibility(View.VISIBLE);
				epgFilterTabLayout.setVisibility(View.INVISIBLE);

				whats_on_day.setText(R.string.whats_on_now);
				if (whatsOnBean == null) {
					requestData();
				} else {
					runOnUiThread(populateGrid);
				}

			}

			break;

		case R.id.hdSwitch:
			// Each toggle labels the button with the other mode: after choosing HD it reads "all
			// channels". The filter, page, first visible item and panel state are all reset before
			// refreshData, so the new channel set starts at page 0.
			currentScrolledDate = null;

			epgDetailsPanel.setVisibility(View.GONE);

			if (!hdSelected) {
				hdSelected = true;
				hdSwitch.setText(getResources().getString(R.string.all_channels));

				hdSwitch.setBackgroundResource(R.drawable.guide);
			} else {
				hdSelected = false;
				hdSwitch.setText(getResources().getString(R.string.hd_channels));
				hdSwitch.setBackgroundResource(R.drawable.grid);
			}

			AndroidUtils.showProgressDialog(activity, dialogCallBackListener);
			filterPosition = 0;
			pageSelected = 0;
			firstVisibleItem = 0;
			isPannelOpened = false;
			if (programbean != null) {
				programbean.setSelected(false);
				((HomeScreen) activity).removeFansTab(true);
				((HomeScreen) activity).setSliderTabs(false, -1);
			}
			refreshData();
			break;

		default:
			break;
		}

	}

	/**
	 * Static, so the value computed by the last guide switch is what every reader sees.
	 */
	public static float getCellMultiplier() {
		return cellMultiplier;
	}

	public static void setCellMultiplier(float cellMultiplier) {
		WhatsOnFragment.cellMultiplier = cellMultiplier;
	}

}
