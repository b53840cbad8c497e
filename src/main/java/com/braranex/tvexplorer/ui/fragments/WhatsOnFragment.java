package com.braranex.tvexplorer.ui.fragments;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braranex.caldroid.lib.CaldroidFragment;
import com.braranex.caldroid.lib.CaldroidListener;
import com.braranex.caldroid.lib.CalendarHelper;
import com.braranex.commands.Command;
import com.braranex.commands.CommandSender;
import com.braranex.commands.OnCommandReceivedListener;
import com.braranex.logger.Logger;
import com.braranex.networking.ConnectionManager;
import com.braranex.networking.HttpManagerListener;
import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.application.MainApplication;
import com.braranex.tvexplorer.customviews.EPGHorizontalScrollView;
import com.braranex.tvexplorer.customviews.OnScrollStateChangedListener;
import com.braranex.tvexplorer.imagedownload.ImageDownloader;
import com.braranex.tvexplorer.models.BeanInfo;
import com.braranex.tvexplorer.models.EPGBean;
import com.braranex.tvexplorer.models.EPGFilterBean;
import com.braranex.tvexplorer.models.FavoriteAddBean;
import com.braranex.tvexplorer.models.FavoriteRemoveBean;
import com.braranex.tvexplorer.models.ShowDetailBean;
import com.braranex.tvexplorer.models.WhatsOnBean;
import com.braranex.tvexplorer.net.DataParser;
import com.braranex.tvexplorer.net.ScreenBeeHttpManager;
import com.braranex.tvexplorer.net.ScreenBeeProtocols;
import com.braranex.tvexplorer.ui.HomeScreen;
import com.braranex.tvexplorer.ui.adapter.EPGChannelAdapter;
import com.braranex.tvexplorer.ui.adapter.EPGGridAdapter;
import com.braranex.tvexplorer.ui.adapter.WhatsOnGridAdapter;
import com.braranex.tvexplorer.ui.interfaces.DialogCallBackListener;
import com.braranex.tvexplorer.ui.interfaces.UICallFlow;
import com.braranex.tvexplorer.utils.AndroidUtils;
import com.braranex.tvexplorer.utils.PreferenceUtils;
import com.facebook.Session;
import com.localytics.android.Analytics;

import hirondelle.date4j.DateTime;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * One instance receives HTTP results, view clicks, scroll stops from the custom scroller, app
 * commands, dialog buttons and downloaded images, and every one of these callbacks reads and
 * writes the same instance fields, so the order in which callbacks arrive decides what is shown.
 */
public class WhatsOnFragment extends BaseFragment implements UICallFlow,
		HttpManagerListener, View.OnClickListener,
		OnScrollStateChangedListener, OnCommandReceivedListener, DialogCallBackListener,
		ImageDownloader.ImageDownloadListener {

	private static final int HD_RESOLUTION = 2;

	private static final int SD_RESOLUTION = 1;

	static final int PAGESLOT = 240;

	static final int FILTERPAGESLOT = 240;

	private static String TAG = WhatsOnFragment.class.getSimpleName();

	static final int AVILABLECHANNELS = 1000;

	/**
	 * The four block constants are exclusive end hours on a 24-hour clock: early covers hours 0 to
	 * 6, morning 7 to 12, afternoon 13 to 19 and prime time 20 to 23. The same values appear as
	 * literals 7, 13, 20 and 24 in footerButtonSelected, markDatesGray and the hour checks, so
	 * changing one here alone does not move the blocks.
	 */
	private static final int PRIMETIME = 24;

	private static final int AFTERNOON = 20;

	private static final int MORNING = 13;

	private static final int EARLY = 7;

	static final int CHANNELSTARTINDEX = 0;

	/**
	 * The three filter constants match the index of an entry in the filter popup list and in
	 * filterCriteria; filterPosition holds one of them.
	 */
	static final int EPG_FILTER_CONSTANT_ALL = 0;

	static final int EPG_FILTER_CONSTANT_MYFAVORITES = 1;

	static final int EPG_FILTER_CONSTANT_FRIENDS = 2;

	/**
	 * Indexed by filterPosition and sent as the sort criterion of every guide request, so its
	 * order must stay All, My Favorites, Friends to match the popup entries built in
	 * initEPGFilterPopupWindow.
	 */
	static final String[] filterCriteria = {"all", "myfavorites", "friendslike"};

	private Button goToShowDetails;

	/**
	 * Set by refreshData; the next run of initEPGView clears it and restores the filter title and
	 * icon from epgFilterList.
	 */
	private boolean refreshed;

	private RelativeLayout footerLatout3;

	private TextView hdSwitch;

	private ImageView hdSwitchDiv;

	/**
	 * Toggled by the HD switch; getEPGDetailsList sends channel type "2" when it is true and "1"
	 * otherwise.
	 */
	private boolean hdSelected;

	/**
	 * Holds the fragment whose view was last created; onDestroyView clears it only when it still
	 * points at this instance, so a newer fragment is not cleared by an older one.
	 */
	private static  WhatsOnFragment whatsOnInstance;

	/**
	 * Set both in onAttach and onCreateView; every dialog, inflation and manager call uses it, so
	 * it must be non-null before initialize runs.
	 */
	private FragmentActivity activity;

	/**
	 * Kept from the last calendar selection together with prevDate.
	 */
	protected View prevView;

	protected Date prevDate;

	/**
	 * List views of the active page and its two neighbours. initEPGViews and onScrollStopped point
	 * them at children of container; on page 0 initEPGViews leaves pagePrevList unset.
	 */
	ListView pageList;

	ListView pageNextList;

	ListView pagePrevList;

	LinearLayout whatsonRootLayout;

	GridView whatsOnGrid;

	// WhatsOnBean contains data retrieved
	WhatsOnBean whatsOnBean;

	/**
	 * Holds the reply of the last All-filter request; the channel lists themselves go into
	 * epgAllProgramsMap so several time blocks can be kept.
	 */
	EPGBean epgAllBean;

	/**
	 * The favorites and friends beans each hold one reply for one start time; setting them to null
	 * forces the next view of that filter to request again.
	 */
	EPGBean epgFavoritesBean;

	EPGBean epgFriendsBean;

	TextView whats_on_day;

	PopupWindow filterPopupWindow;

	WhatsOnGridAdapter adapter;

	/**
	 * Four labels for the half-hour marks of the shown two-hour page, written by initEPGView,
	 * updateEPGView and onScrollStopped.
	 */
	TextView time1, time2, time3, time4;

	ListView epgFilterListView;

	RelativeLayout epgFilterTabLayout;

	TextView selected_filter_title;

	ImageView selected_filter_icon;

	private ImageView calendarIcon;

	private LinearLayout calendarLayout;

	private TextView gridSwitch;

	private View gridPanel;

	private View epgGridPanel;

	ImageView dropDownArrow;

	Button now;

	// Morning TextView
	TextView morning;

	// Early TextView
	TextView early;

	// Afternoon TextView
	TextView afternoon;

	// PrimeTime TextView
	TextView primetime;

	private ArrayList<EPGFilterBean> epgFilterList; // array list used by
													// dropdown Adapter

	private EPGFilterAdapter filterAdapter;

	/**
	 * Read from preferences in initialize and again in requestData, so a changed preference is
	 * picked up on the next request.
	 */
	String msoId, operatorId;

	/**
	 * Start of page 0 in milliseconds UTC, rounded down to the half hour by getCurrentTimeUTC from
	 * the first All-filter reply. Every page start, label and day check is derived from it; it
	 * stays 0 until that reply arrives.
	 */
	private long EPGStartTime = 0;

	private int offset;

	/**
	 * Offset in minutes added to UTC times before formatting with a UTC formatter, which yields
	 * local wall-clock text. Example: 15:00 UTC with an offset of -300 gives 15:00 minus 5 hours,
	 * printed as 10:00 AM.
	 */
	public static int timeoffset;

	// current selected in dropdown
	private int filterPosition;

	/**
	 * Start of the guide formatted as "dd MMM yyyy" in local time; handleCalendarEvent parses it
	 * to bound the calendar, so the calendar needs one All-filter reply first.
	 */
	public String currentDateForCalendar;

	/**
	 * Day of the page last scrolled to, in the same format; handleCalendarEvent preselects it, and
	 * paths that jump to page 0 or change data set it to null.
	 */
	public String currentScrolledDate;

	private EPGChannelAdapter epgChannelAdapter;

	private EPGGridAdapter epgGridAdapter;

	private EPGGridAdapter epgPrevPageAdapter;

	private EPGGridAdapter epgNextPageAdapter;

	/**
	 * Maps a block start in seconds, as a string, to the channels of a 240-minute request; one
	 * entry covers an even page and the odd page after it. Filled on the main thread by
	 * dataReceived and trimmed by clearEPGProgramsMap.
	 */
	private HashMap<String, ArrayList<EPGBean.Data.Channels>> epgAllProgramsMap;

	/**
	 * The cell last marked selected; a new cell click unmarks it first so only one cell stays
	 * highlighted.
	 */
	protected EPGBean.Data.Channels.Programs previousProgramBean;

	/**
	 * The channel list last bound to the active page; the grid cell click and updateProgramsMap
	 * index into it.
	 */
	private ArrayList<EPGBean.Data.Channels> channels = new ArrayList<EPGBean.Data.Channels>();

	/**
	 * Index of the active page, 0 to 167; the scroll offset of a page is pageSelected times width.
	 */
	private int pageSelected = 0;

	/**
	 * Start of the active page in seconds, EPGStartTime / 1000 + pageSelected * 7200, kept in step
	 * by onScrollStopped.
	 */
	private long pageStartTime = 0;

	public RelativeLayout epgDetailsPanel;

	private FavoriteAddBean favoriteAddBean;

	private FavoriteRemoveBean favoriteRemoveBean;

	private ImageView close;

	private LinearLayout addToFavourites;

	private ShowDetailBean showDetailBean;

	private TextView showTime_Detail;

	/**
	 * The cell program and channel shown in the details panel; they let initialize, initEPGView
	 * and the grid switch reopen the panel after a rebuild.
	 */
	private EPGBean.Data.Channels.Programs programbean;

	private TextView channelNameNumber;

	private EPGBean.Data.Channels.Channel channel;

	private TextView showTitle;

	/**
	 * Built by initEPGViews and set to null by getUiControls, so a new view hierarchy forces
	 * initEPGView to rebuild all pages.
	 */
	private EPGHorizontalScrollView horizontalScrollView;

	private TextView description;
	private TextView titleDescription;

	private TextView originalDate;

	private ImageView showimagedetail;

	private ImageView activeBackgroundImage;

	protected CaldroidFragment dialogCaldroidFragment;

	private FragmentManager fManager;

	/**
	 * Set to this in getEPGDetailsList; the HD switch passes it to the progress dialog and
	 * dialogCancel only cancels requests once it is set.
	 */
	DialogCallBackListener dialogCallBackListener;

	private ListView channelListView;

	/**
	 * Saved instance state from onCreate; handleCalendarEvent restores the calendar from it when
	 * it is non-null.
	 */
	private Bundle state;

	/**
	 * Index of the first channel row shown; every list is set to this selection so channel names
	 * and program rows stay aligned.
	 */
	private int firstVisibleItem;

	private View root;

	private LinearLayout linearLayout;

	/**
	 * Last touch event seen by touchListener; a page item click hit-tests its raw coordinates
	 * against the cells of the clicked row.
	 */
	protected MotionEvent evnt;

	private TextView noImageText;

	/**
	 * Created lazily by whichever request comes first and cancelled and cleared by cleanUp, after
	 * which the next request makes a new one.
	 */
	private ScreenBeeHttpManager screenBeeHttpManager;

	/**
	 * The host activity cast in onAttach; stays null when the cast fails, and then guide mode
	 * changes are not sent to the home component.
	 */
	CommandSender commandSender;

	/**
	 * Horizontal row holding the 168 page views; page i is child i, and most paths check its child
	 * count before using a page index.
	 */
	private LinearLayout container;

	/**
	 * Pixels per minute of a two-hour page. It is public and static, so it can be read without a
	 * reference to this fragment.
	 */
	public static float cellMultiplier = 0;

	int itemWidth = 0;// itemWidth of each cells

	/**
	 * Width in pixels of one page, from the epg_program_width dimension; every scroll target is a
	 * page index times this width.
	 */
	int width = 0;

	int height = 0;

	int filter = EPG_FILTER_CONSTANT_ALL;

	/**
	 * Number of channels requested, starting at 50, raised by 50 when the channel list nears its
	 * end, capped at 1000 and reset to 50 by refreshData.
	 */
	int MAXCHANNELS = 50;

	private static final int MAXIMUM_EPG_SLOTS = 168;

	/**
	 * When the last visible channel row is within this many rows of the end, the channel list asks
	 * for 50 more channels.
	 */
	int verticalPagingThreshold = 20;

	// To check whether details panel is opened or closed
	private boolean isPannelOpened = false;

	/**
	 * True from initialize until onDestroyView or onDetach; refreshData and some commands do
	 * nothing while it is false.
	 */
	private boolean isWhatsOn = false;

	/**
	 * Chooses between the grid and the guide; read by the day label, calendar icon and scroll
	 * handling, and changed only by the grid switch.
	 */
	boolean isGuideView;

	protected boolean isCalenderOpen = false;

	/**
	 * True after onAttach and after a zip code change; the next footerButtonSelected records its
	 * block in time and grays the blocks before it, then clears this flag.
	 */
	private boolean firstTime = false;

	/**
	 * True while the shown page is on the first day, which makes the footer drag stop short of
	 * blocks already past.
	 */
	private boolean bMarkDatesGray  = false;

	private boolean isHDEnabled=true;

	/**
	 * Index 0 to 3 of the footer block last highlighted; setPreviousFooterTime uses it to restore
	 * the highlight when a block has no pages.
	 */
	private int previousSelected=0;

	/**
	 * End hour of the block in which the guide starts, recorded once by footerButtonSelected;
	 * markDatesGray grays the blocks before it.
	 */
	private int time;

	private int windowwidth;


	/**
	 * Runnable that shows the programs of the WhatsOnBean in the grid.
	 */
	Runnable populateGrid = new Runnable() {

		// Runs on the main thread after a what's-on reply or when a cached bean is shown again.
		@Override
		public void run() {
			// Any exception ends the run silently, leaving the grid as it was.
			try {
				// Dismissed first so the spinner goes away whichever branch follows.
				AndroidUtils.dismissSpinnerDialog();
				if (adapter != null && whatsOnBean != null
						&& whatsOnBean.getData() != null
						&& whatsOnBean.getData().getPrograms() != null) {
					// An empty program list shows the no-operators dialog and leaves the previous
					// grid contents in place.
					if (whatsOnBean.getData().getPrograms().size() == 0) {
						AndroidUtils
								.showCustomDialog(
										activity,
										getString(R.string.No_operators_available_for_zip_code),
										getString(R.string.tv_explorer), false);
					} else
						adapter.updateList(whatsOnBean.getData().getPrograms());
				} else {
					// A bean without usable programs is logged; only response code "E000" also
					// shows the no-data dialog, other codes show nothing.
					if (whatsOnBean != null) {
						Logger.log(TAG, whatsOnBean.getResponsemessage());
						if (whatsOnBean != null && whatsOnBean.getResponsecode() != null
								&& whatsOnBean.getResponsecode().equals("E000"))
							AndroidUtils.showCustomDialog(activity,
									getString(R.string.no_data_found),
									getString(R.string.error), false);
					} else {
						// No bean at all resets the root background to the default drawable.
						Logger.log(TAG, "Whats on Bean is null");
						whatsonRootLayout.setBackgroundResource(R.drawable.main_bg);
					}
				}
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Runnable to initialize EPG GridView
	 */
	Runnable initEPGView = new Runnable() {
		@Override
		public void run() {
			try {
				// The first time, or after getUiControls cleared the scroller, all pages are
				// built; otherwise the scroller is moved back to pageSelected and onScrollStopped
				// rebinds the lists and requests data if needed.
				if (horizontalScrollView == null
						|| horizontalScrollView.getChildAt(0) == null
						|| ((LinearLayout) horizontalScrollView.getChildAt(0))
								.getChildCount() == 0) {
					initEPGViews(root);
				} else {
					if (horizontalScrollView != null) {
						// Posted so the scroll runs after the pending layout pass, when page
						// widths are known.
						horizontalScrollView.post(new Runnable() {
							@Override
							public void run() {

								horizontalScrollView.smoothScrollTo(
										pageSelected * width, 0);
								horizontalScrollView
										.setActiveItem(pageSelected);
								onScrollStopped(pageSelected);
							}
						});
					}
				}
				// Each page spans two hours; the labels mark its half-hour steps
				SimpleDateFormat sdf = new SimpleDateFormat("h:mm aa");
				// A UTC formatter plus timeoffset prints local time. Example: page 0 at 15:00 UTC,
				// offset -300 and pageSelected 1 give 10:00 AM plus two hours, so the labels read
				// 12:00 PM, 12:30 PM, 1:00 PM and 1:30 PM.
				sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
				time1.setText(sdf.format(new Date(EPGStartTime+ pageSelected * 120
						* 60 * 1000 + timeoffset * 1000 * 60)));
				time2.setText(sdf.format(new Date(EPGStartTime+ pageSelected * 120
						* 60 * 1000 + 1800000L + timeoffset
						* 1000 * 60)));
				time3.setText(sdf.format(new Date(EPGStartTime+ pageSelected * 120
						* 60 * 1000 + 3600000L + timeoffset
						* 1000 * 60)));
				time4.setText(sdf.format(new Date(EPGStartTime+ pageSelected * 120
						* 60 * 1000 + 5400000L + timeoffset
						* 1000 * 60)));

				// Only page 0 resets the day label here; other pages keep the label
				// onScrollStopped wrote.
				if (pageSelected == 0) {

					if (isGuideView)
						whats_on_day.setText(R.string.today);
					else
						whats_on_day.setText(R.string.whats_on_now);

				}

				// Local start of the guide; its hour chooses the footer block. Example: local hour
				// 15 falls in 13 to 19, so footerButtonSelected(AFTERNOON) runs.
				Date datex = new Date(EPGStartTime+ (timeoffset) * 1000 * 60);
				Calendar instnace = GregorianCalendar
						.getInstance(TimeZone.getTimeZone("UTC"));
				instnace.setTime(datex);

				// Highlight the footer button for the part of the day the guide starts in
				int startMin = instnace.get(Calendar.HOUR_OF_DAY) % 24;
				if (startMin >= 0 && startMin < EARLY) {
					footerButtonSelected(EARLY);
				} else if (startMin >= EARLY && startMin < MORNING) {
					footerButtonSelected(MORNING);
				} else if (startMin >= MORNING && startMin < AFTERNOON) {
					footerButtonSelected(AFTERNOON);
				} else if (startMin >= AFTERNOON && startMin < PRIMETIME) {
					footerButtonSelected(PRIMETIME);
				}

				// After refreshData the filter header is rewritten from epgFilterList so it
				// matches filterPosition.
				if (refreshed) {
					refreshed = false;
					{
						if(epgFilterList!=null)
						{
							selected_filter_title
							.setText(epgFilterList.get(filterPosition).title);

					selected_filter_icon.setImageResource(epgFilterList
							.get(filterPosition).getSelectedDrawable());
						}
					}
				}
				// Reopens the details panel for the cell that was open before the rebuild.
				if (isPannelOpened && programbean != null && channel != null) {
					showEPGCellDeatils(programbean, channel);
				}

			} catch (Exception e) {
			}

			// The spinner closes 1200 ms later whether or not the update above threw.
			root.postDelayed(new Runnable() {

				@Override
				public void run() {
					AndroidUtils.dismissSpinnerDialog();
				}
			}, 1200);

		}
	};


    /**
     * Rebuilds the channel column and the current, next and previous grid pages for the active
     * filter, then refreshes the date and time header. It changes views, so it must run on the
     * main thread. Any exception stops the update and is logged.
     */
    Runnable updateEPGView = new Runnable() {
        public void run() {
            try {
                // Only filter 0 reads the block map; filters 1 and 2 each bind the channels of a
                // single bean.
                switch (filterPosition) {
                    case 0:

                        // Even pages read the block keyed by their own start; odd pages read the
                        // block fetched for the page before. Example: page 3 with guide start S
                        // uses key S + 14400, the entry of page 2.
                        if (pageSelected % 2 == 0) {
                            // When the key is missing no list is rebound, but the labels below are
                            // still updated.
                            if (epgAllProgramsMap.get(String.valueOf(pageStartTime)) != null) {
                                channels = epgAllProgramsMap.get(String.valueOf(pageStartTime));

                                if (channelListView != null && epgChannelAdapter != null) {
                                    epgChannelAdapter.updateChannelAdapter(activity, channels);
                                    channelListView.setSelection(firstVisibleItem);
                                }

                                if (pageList != null) {
                                    // The adapter receives the page start in milliseconds,
                                    // pageStartTime * 1000L, alongside the channel list.
                                    epgGridAdapter = new EPGGridAdapter(activity, channels, pageStartTime * 1000L);
                                    pageList.setAdapter(epgGridAdapter);
                                    pageList.setSelection(firstVisibleItem);
                                }

                                if (pageNextList != null) {
                                    // The next page shares the same channel list with a start two
                                    // hours, 7200 seconds, later.
                                    epgNextPageAdapter = new EPGGridAdapter(getActivity(), channels, (pageStartTime + 7200) * 1000L);
                                    pageNextList.setAdapter(epgNextPageAdapter);
                                    pageNextList.setSelection(firstVisibleItem);
                                    ((EPGGridAdapter) pageNextList.getAdapter()).notifyDataSetChanged();
                                }

                                // The previous page is rebound only when an entry exists under the
                                // start two hours earlier.
                                if (pagePrevList != null && epgAllProgramsMap.containsKey(String.valueOf(pageStartTime - 7200))) {
                                    epgPrevPageAdapter = new EPGGridAdapter(getActivity(), epgAllProgramsMap.get(String.valueOf(pageStartTime - 7200)), (pageStartTime - 7200) * 1000L);
                                    pagePrevList.setAdapter(epgPrevPageAdapter);
                                    pagePrevList.setSelection(firstVisibleItem);
                                    ((EPGGridAdapter) pagePrevList.getAdapter()).notifyDataSetChanged();
                                }
                            }
                        } else {
                            if (epgAllProgramsMap.get(String.valueOf(pageStartTime - 7200)) != null) {
                                channels = epgAllProgramsMap.get(String.valueOf(pageStartTime - 7200));

                                if (channelListView != null && epgChannelAdapter != null) {
                                    epgChannelAdapter.updateChannelAdapter(activity, channels);
                                    channelListView.setSelection(firstVisibleItem);
                                }

                                if (pageList != null) {
                                    // The active page still gets its own start time although its
                                    // channels come from the block of the page before.
                                    epgGridAdapter = new EPGGridAdapter(activity, channels, pageStartTime * 1000L);
                                    pageList.setAdapter(epgGridAdapter);
                                    pageList.setSelection(firstVisibleItem);
                                }

                                if (pageNextList != null) {
                                    epgNextPageAdapter = new EPGGridAdapter(getActivity(), channels, (pageStartTime + 7200) * 1000L);
                                    pageNextList.setAdapter(epgNextPageAdapter);
                                    pageNextList.setSelection(firstVisibleItem);
                                    ((EPGGridAdapter) pageNextList.getAdapter()).notifyDataSetChanged();
                                }

                                if (pagePrevList != null && epgAllProgramsMap.containsKey(String.valueOf(pageStartTime - 7200))) {
                                    epgPrevPageAdapter = new EPGGridAdapter(getActivity(), epgAllProgramsMap.get(String.valueOf(pageStartTime - 7200)), (pageStartTime - 7200) * 1000L);
                                    pagePrevList.setAdapter(epgPrevPageAdapter);
                                    pagePrevList.setSelection(firstVisibleItem);
                                    ((EPGGridAdapter) pagePrevList.getAdapter()).notifyDataSetChanged();
                                }
                            }
                        }

                        break;
                    case 1:

                        // The favorites bean is not keyed by page, so whatever block it holds is
                        // bound to the active page and the next one; a bean with null data throws
                        // and is caught below.
                        if (epgFavoritesBean != null) {
                            channels = epgFavoritesBean.getData().getChannels();

                            if (channelListView != null) {
                                if (epgChannelAdapter != null) {
                                    epgChannelAdapter.updateChannelAdapter(activity, channels);
                                    channelListView.setSelection(firstVisibleItem);
                                } else {
                                    // A null channel adapter, as left by initEPGViews when no bean
                                    // existed, is created and attached here.
                                    epgChannelAdapter = new EPGChannelAdapter(activity, channels);
                                    channelListView.setAdapter(epgChannelAdapter);
                                    channelListView.setSelection(firstVisibleItem);
                                    ((EPGChannelAdapter) channelListView.getAdapter()).notifyDataSetChanged();
                                }
                            }

                            if (pageList != null) {
                                epgGridAdapter = new EPGGridAdapter(activity, epgFavoritesBean.getData().getChannels(), pageStartTime * 1000L);
                                pageList.setAdapter(epgGridAdapter);
                                pageList.setSelection(firstVisibleItem);
                                ((EPGGridAdapter) pageList.getAdapter()).notifyDataSetChanged();
                            }

                            if (pageNextList != null) {
                                epgNextPageAdapter = new EPGGridAdapter(getActivity(), channels, (pageStartTime + 7200) * 1000L);
                                pageNextList.setAdapter(epgNextPageAdapter);
                                pageNextList.setSelection(firstVisibleItem);
                                ((EPGGridAdapter) pageNextList.getAdapter()).notifyDataSetChanged();
                            }

                            // Aligns the list of the page before the active one; any lookup
                            // failure is ignored.
                            try {
                                if (pageSelected > 0) {
                                    if (((ListView) container.getChildAt(pageSelected - 1).findViewById(R.id.showTimings)) != null) {
                                        ((ListView) container.getChildAt(pageSelected - 1).findViewById(R.id.showTimings)).setSelection(firstVisibleItem);
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }

                        break;
                    case 2:

                        if (epgFriendsBean != null) {

                            channels = epgFriendsBean.getData().getChannels();

                            if (channelListView != null) {
                                if (epgChannelAdapter != null) {
                                    epgChannelAdapter.updateChannelAdapter(activity, epgFriendsBean.getData().getChannels());
                                    channelListView.setSelection(firstVisibleItem);
                                } else {
                                    epgChannelAdapter = new EPGChannelAdapter(activity, channels);
                                    channelListView.setAdapter(epgChannelAdapter);
                                    channelListView.setSelection(firstVisibleItem);
                                    ((EPGChannelAdapter) channelListView.getAdapter()).notifyDataSetChanged();
                                }
                            }

                            if (pageList != null) {
                                epgGridAdapter = new EPGGridAdapter(activity, epgFriendsBean.getData().getChannels(), pageStartTime * 1000L);
                                pageList.setAdapter(epgGridAdapter);
                                pageList.setSelection(firstVisibleItem);
                                ((EPGGridAdapter) pageList.getAdapter()).notifyDataSetChanged();
                            }

                            if (pageNextList != null) {
                                epgNextPageAdapter = new EPGGridAdapter(getActivity(), channels, (pageStartTime + 7200) * 1000L);
                                pageNextList.setAdapter(epgNextPageAdapter);
                                pageNextList.setSelection(firstVisibleItem);
                                ((EPGGridAdapter) pageNextList.getAdapter()).notifyDataSetChanged();
                            }
                        }

                        break;
                }

                // The day label compares the day of month of the guide start with that of the
                // active page.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                Date currentDate = new Date(EPGStartTime + (timeoffset * 60 * 1000));

                Date date = new Date((EPGStartTime + pageSelected * 120 * 60 * 1000) + (timeoffset * 60 * 1000));

                Calendar currentDatecalendar =  GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"));
                currentDatecalendar.setTime(currentDate);

                Calendar datecalendar =  GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"));
                datecalendar.setTime(date);

                // A different day shows the page date in guide mode and clears the gray footer
                // text; the same day shows Today and grays the blocks already past.
                if(currentDatecalendar.get(Calendar.DAY_OF_MONTH) != datecalendar.get(Calendar.DAY_OF_MONTH)) {

                    if (isGuideView)
                        whats_on_day.setText(dateFormat.format(date));
                    else
                        whats_on_day.setText(R.string.whats_on_now);

                    removeGrayDates();

                } else {
                    if (isGuideView)
                        whats_on_day.setText(R.string.today);
                    else
                        whats_on_day.setText(R.string.whats_on_now);

                    markDatesGray();
                }



                // Same half-hour labels as in initEPGView, built from pageSelected.
                SimpleDateFormat dateFormat1 = new SimpleDateFormat("h:mm aa");
                dateFormat1.setTimeZone(TimeZone.getTimeZone("UTC"));
                time1.setText(dateFormat1.format(new Date(EPGStartTime + (pageSelected * 120 * 60 * 1000) + (timeoffset * 60 * 1000))));
                time2.setText(dateFormat1.format(new Date(EPGStartTime + ((pageSelected * 120 * 60 * 1000) + 30 * 60 * 1000) + (timeoffset * 60 * 1000))));
                time3.setText(dateFormat1.format(new Date(EPGStartTime + ((pageSelected * 120 * 60 * 1000) + 60 * 60 * 1000) + (timeoffset * 60 * 1000))));
                time4.setText(dateFormat1.format(new Date(EPGStartTime + ((pageSelected * 120 * 60 * 1000) + 90 * 60 * 1000) + (timeoffset * 60 * 1000))));

                // Local hour of the active page picks the footer block, with the same ranges as
                // the block constants.
                Calendar c =  GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"));
                c.setTime(date);
                int tempHours = c.get(Calendar.HOUR_OF_DAY);
                int hours = (tempHours) % 24;

                if (hours >= 0 && hours < 7) {
                    footerButtonSelected(7);
                } else if (hours >= 7 && hours < 13) {
                    footerButtonSelected(13);
                } else if (hours >= 13 && hours < 20) {
                    footerButtonSelected(20);
                } else if (hours >= 20 && hours < 24) {
                    footerButtonSelected(24);
                }

            } catch (Exception e) {
                // Unlike the other runnables, a failure here is logged with its stack trace.
                Log.e("WhatsOnFragment", "EPG view update failed", e);
            }

            // Closes the spinner after 1200 ms, as initEPGView does.
            root.postDelayed(new Runnable() {
                public void run() {
                    AndroidUtils.dismissSpinnerDialog();
                }
            }, 1200);
        }
    };

    // Forwards touches between the channel list and the active grid page so both scroll together
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        // True only while an event is being forwarded. dispatchTouchEvent calls the other view's
        // touch listener at once, so the flag stops that listener from sending the event back
        // again.
        boolean dispatched = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Kept for the page item click, which needs the raw touch position.
            evnt = event;
            // A touch on the channel list is forwarded to the active page view from the scroller's
            // row, so the program rows scroll with the channel names.
            if (v.equals(channelListView) && !dispatched) {
                dispatched = true;
                if ((LinearLayout) horizontalScrollView.getChildAt(0) != null
                        && ((LinearLayout) horizontalScrollView.getChildAt(0)).getChildAt(horizontalScrollView.getActiveItem()) != null) {
                    ((LinearLayout) horizontalScrollView.getChildAt(0)).getChildAt(horizontalScrollView.getActiveItem()).dispatchTouchEvent(event);
                }
            } else if (v.equals(((RelativeLayout) ((LinearLayout) horizontalScrollView.getChildAt(0)).getChildAt(horizontalScrollView.getActiveItem())).getChildAt(0))
                    && !dispatched) {
                dispatched = true;
                if (channelListView != null) {
                    channelListView.dispatchTouchEvent(event);
                }
            }
            // Cleared once forwarding has returned, so the next event can be forwarded again.
            dispatched = false;
            // Returning false lets the touched view still handle the event itself.
            return false;
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The block map is created once per fragment, so cached guide data lives through view
        // recreation.
        epgAllProgramsMap = new HashMap<String, ArrayList<EPGBean.Data.Channels>>();
        // Kept for handleCalendarEvent, which restores the calendar dialog from it.
        state = savedInstanceState;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are looked up before initialize and bindCallbacks run, since both use the fields
        // set by getUiControls.
        root = inflater.inflate(R.layout.whats_on_frag_layout, container, false);
        activity = getActivity();
        fManager = getFragmentManager();
        getUiControls(root);
        initialize();
        bindCallbacks();

        // The view event is logged only when a zip code is stored.
        if (PreferenceUtils.getZipCode() != null && PreferenceUtils.getZipCode().length() > 0) {
            if (isGuideView)
                Analytics.epgView("guide");
            else
                Analytics.epgView("grid");
        }
        // When the fragment was not just attached, the footer highlight is restored from
        // previousSelected; on first attach the guide start chooses it instead.
        if (!firstTime) {
            setPreviousFooterTime(previousSelected);
        }

        whatsOnInstance = this;

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registration runs on every start; doUserRegistration skips the guest user.
        doUserRegistration();
        // Tells the search component to reset its genre each time this screen starts.
        if (activity != null)
            ((HomeScreen) activity).sendCommandTo(new Command(Command.CommandType.ResetGenre), CommandSender.CommandReceiverComponent.Search);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the key that handleCalendarEvent restores from.
        if (dialogCaldroidFragment != null) {
            dialogCaldroidFragment.saveStatesToKey(outState, "DIALOG_CALDROID_SAVED_STATE");
        }
    }


	@Override
	public void getUiControls(View root) {

		whatsonRootLayout = (LinearLayout) root.findViewById(R.id.whats_root_layout);
		whatsOnGrid=(GridView)root.findViewById(R.id.whats_on_grid);
		epgFilterTabLayout = (RelativeLayout) root.findViewById(R.id.epg_filter_tab);
		selected_filter_title = (TextView) root.findViewById(R.id.filter_title);
		selected_filter_icon = (ImageView) root.findViewById(R.id.filter_title_icon);
		dropDownArrow = (ImageView) root.findViewById(R.id.filter_arrow);
		// The filter tab, grid switch, HD switch, Now button, details button, favourites button,
		// calendar icon and close icon all route to onClick.
		epgFilterTabLayout.setOnClickListener(this);
		gridPanel= root.findViewById(R.id.gridPanel);
		gridSwitch = (TextView) root.findViewById(R.id.gridSwitch);
		hdSwitch = (TextView) root.findViewById(R.id.hdSwitch);
		hdSwitchDiv = (ImageView) root.findViewById(R.id.hdSwitchDiv);
		gridSwitch.setOnClickListener(this);
		hdSwitch.setOnClickListener(this);
		epgGridPanel = root.findViewById(R.id.epggridPanel);
		channelListView = (ListView) root.findViewById(R.id.channleList);
		// The channel list shares touchListener with every page list so touches are mirrored
		// between them.
		channelListView.setOnTouchListener(touchListener);
		epgDetailsPanel = (RelativeLayout) root.findViewById(R.id.epgDetailsPanel);
		footerLatout3 = (RelativeLayout) root.findViewById(R.id.epg_show_details_footer_linear3);

		early = (TextView) root.findViewById(R.id.epg_show_details_footer_early);
		morning = (TextView) root.findViewById(R.id.epg_show_details_footer_morning);
		afternoon = (TextView) root.findViewById(R.id.epg_show_details_footer_afternoon);
		primetime = (TextView) root.findViewById(R.id.epg_show_details_footer_primetime);
		activeBackgroundImage = (ImageView) root.findViewById(R.id.activeBackgroundImage);

		time1 = (TextView) root.findViewById(R.id.epg_show_details_footer_text1);
		time2 = (TextView) root.findViewById(R.id.epg_show_details_footer_text2);
		time3 = (TextView) root.findViewById(R.id.epg_show_details_footer_text3);
		time4= (TextView) root.findViewById(R.id.epg_show_details_footer_text4);
		now = (Button) root.findViewById(R.id.epg_show_details_footer_now);
		now.setOnClickListener(this);

		whats_on_day = (TextView) root.findViewById(R.id.whatsonday);
		showimagedetail= (ImageView) root.findViewById(R.id.showimagedetail);
		titleDescription = (TextView) root.findViewById(R.id.titleDescription);
		description = (TextView) root.findViewById(R.id.description);
		goToShowDetails = (Button) root.findViewById(R.id.goToShowDetails);
		goToShowDetails.setOnClickListener(this);
		addToFavourites = (LinearLayout) root.findViewById(R.id.addToFavourites);

		addToFavourites.setOnClickListener(this);
		originalDate = (TextView) root.findViewById(R.id.originalDate);
		showTime_Detail=(TextView) root.findViewById(R.id.showTime);
		channelNameNumber=(TextView) root.findViewById(R.id.channelNameNumber);
		showTitle= (TextView) root.findViewById(R.id.showTitle);
		close = (ImageView) root.findViewById(R.id.closePanel);
		noImageText = (TextView) root.findViewById(R.id.noImageText);
		calendarIcon = (ImageView) root.findViewById(R.id.calIcon);
		calendarLayout = (LinearLayout) root.findViewById(R.id.calendar1);
		// The calendar icon is only shown in guide mode.
		if(isGuideView){
			calendarIcon.setVisibility(View.VISIBLE);
		}else{
			calendarIcon.setVisibility(View.GONE);
		}
		calendarIcon.setOnClickListener(this);
		close.setOnClickListener(this);
		// Builds the filter popup only once; later calls only refresh the header title and icon.
		initEPGFilterPopupWindow();
		// Cleared so that initEPGView builds fresh pages inside this newly inflated view.
		horizontalScrollView = null;
	}

	public void scrollToSelectedDate(int selecteDate) {
		// 12 pages per day: keep the current time slot on the chosen day
		final int index  = ((selecteDate * 12 ) + (pageSelected % 12));
		// Twelve two-hour pages make a day, so the page keeps its slot within the day. Example:
		// day 2 with pageSelected 15 gives 2 * 12 + 15 % 12 = 27, scrolled to 27 * width.
		horizontalScrollView.smoothScrollTo(width * index, 0);
		// onScrollStopped rebinds the lists and labels for the new page before the scroller marks
		// it active.
		onScrollStopped(index);
		horizontalScrollView.setActiveItem(index);
	}
	@Override
	public void initialize() {
		// Marks the fragment as live, which lets refreshData and commands act.
		isWhatsOn = true;		
		operatorId = PreferenceUtils.getOperatorID();
		msoId = PreferenceUtils.getExtensionID();
		HomeScreen.setActivity(activity);

		// The grid adapter is kept across view recreation and reattached to the new grid.
		if(adapter == null){adapter = new WhatsOnGridAdapter(activity, null);}
		whatsOnGrid.setAdapter(adapter);

		// Grid mode requests the listing only when none is cached; otherwise the cached bean is
		// shown again.
		if(!isGuideView){
			if (whatsOnBean == null) {

				requestData();
			}else{
				runOnUiThread(populateGrid);
			}
		}else // Guide View
		{
			// Guide mode switches the panels and filter tab before any data is bound.
			gridSwitch.setBackgroundResource(R.drawable.guide);
			gridSwitch.setText(R.string.guide);
			gridPanel.setVisibility(View.GONE);
			initEPGFilterPopupWindow();
			epgGridPanel.setVisibility(View.VISIBLE);
			epgFilterTabLayout.setVisibility(View.VISIBLE);
			if(isGuideView){
				whats_on_day.setText(R.string.today);
			}else{
				whats_on_day.setText(R.string.whats_on_now);
			}
			// With no cached blocks the filter is reset to All; with cached blocks the pages are
			// rebuilt from the map.
			if(epgAllProgramsMap == null || epgAllProgramsMap.isEmpty()){
				filterPosition=0;
				resetfilter(filterPosition);
			}else{
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						initEPGViews(root);
					}
				});
			}

			switch (filterPosition) {
			case 0:
				if(epgAllProgramsMap == null || epgAllProgramsMap.isEmpty()){
					// Empty map: requests with an empty start time; because the map is empty when
					// the reply arrives, that reply sets EPGStartTime and page 0.
					getEPGDetailsList(PreferenceUtils.getOperatorID(), getResources().getString(R.string.cable_provider_type), "", String.valueOf(0), String.valueOf(MAXCHANNELS), filterCriteria[filterPosition], "",  String.valueOf(240), PreferenceUtils.getUserName(),  AndroidUtils.getAccessToken(),  PreferenceUtils.getExtensionID(),true);
				}else if(pageSelected % 2 == 0 && !epgAllProgramsMap.containsKey(String.valueOf(pageStartTime))){
					// Even page without a block: requests from its own start. An odd page below
					// requests from the start two hours earlier.
					getEPGDetailsList(PreferenceUtils.getOperatorID(), getResources().getString(R.string.cable_provider_type), String.valueOf(pageStartTime), String.valueOf(0), String.valueOf(MAXCHANNELS), filterCriteria[filterPosition], "",  String.valueOf(240), PreferenceUtils.getUserName(),  AndroidUtils.getAccessToken(),  PreferenceUtils.getExtensionID(),true);
				}
				else if(pageSelected % 2 != 0 && !epgAllProgramsMap.containsKey(String.valueOf((pageStartTime-3600*2)))){
					getEPGDetailsList(PreferenceUtils.getOperatorID(), getResources().getString(R.string.cable_provider_type), String.valueOf((pageStartTime-3600*2)), String.valueOf(0), String.valueOf(MAXCHANNELS), filterCriteria[filterPosition], "",  String.valueOf(240), PreferenceUtils.getUserName(),  AndroidUtils.getAccessToken(),  PreferenceUtils.getExtensionID(),true);
				}else if(epgAllProgramsMap != null && !epgAllProgramsMap.isEmpty()){	
					// The block is cached, so the scroller only returns to the active page after
					// layout.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(container!=null &&  container.getChildCount() > pageSelected ){
								if(horizontalScrollView != null) { 
									horizontalScrollView.post(new Runnable() {                                      
										@Override
										public void run() {
											horizontalScrollView.smoothScrollTo(pageSelected*width, 0);
											horizontalScrollView.setActiveItem(pageSelected);
										}
									});
									onScrollStopped(pageSelected);}
							}

						}
					});
				}
				break;
			case 1:
				// Favorites are requested when no channels are held; otherwise the saved page is
				// shown again.
				if(epgFavoritesBean == null || epgFavoritesBean.getData() == null || epgFavoritesBean.getData().getChannels() == null){
					getEPGDetailsList(PreferenceUtils.getOperatorID(), getResources().getString(R.string.cable_provider_type), String.valueOf(pageStartTime), String.valueOf(0), String.valueOf(MAXCHANNELS), filterCriteria[filterPosition], "",  String.valueOf(240), PreferenceUtils.getUserName(),  AndroidUtils.getAccessToken(),  PreferenceUtils.getExtensionID(),true);
				}else {	
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							AndroidUtils.showProgressDialog(activity);
							if(container!=null &&  container.getChildCount() > pageSelected ){
								if(horizontalScrollView != null) { 
									horizontalScrollView.post(new Runnable() {                                      
										@Override
										public void run() {
											horizontalScrollView.smoothScrollTo(pageSelected*width, 0);
											horizontalScrollView.setActiveItem(pageSelected);
										}
									});
									onScrollStopped(pageSelected);}
							}
						}
					});
				}
				break;
			case 2:
				if(epgFriendsBean == null || epgFriendsBean.getData() == null || epgFriendsBean.getData().getChannels() == null){
					getEPGDetailsList(PreferenceUtils.getOperatorID(), getResources().getString(R.string.cable_provider_type), String.valueOf(pageStartTime), String.valueOf(0), String.valueOf(MAXCHANNELS), filterCriteria[filterPosition], "",  String.valueOf(240), PreferenceUtils.getUserName(),  AndroidUtils.getAccessToken(),  PreferenceUtils.getExtensionID(),true);
				}else {	
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							AndroidUtils.showProgressDialog(activity);
							if(container!=null &&  container.getChildCount() > pageSelected ){
								if(horizontalScrollView != null) { 
									horizontalScrollView.post(new Runnable() {                                      
										@Override
										public void run() {
											horizontalScrollView.smoothScrollTo(pageSelected*width, 0);
											horizontalScrollView.setActiveItem(pageSelected);
										}
									});
									onScrollStopped(pageSelected);}
							}
						}
					});
				}
				break;
			default:
				break;
			}
		// Reopens the details panel that was open before the view was recreated.
		if(isGuideView && isPannelOpened && programbean!=null && channel!=null)
			showEPGCellDeatils(programbean, channel);
		}
	}

	@Override
	public void bindCallbacks() {
		whatsOnGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Items of the what's-on grid are WhatsOnBean programs taken from the grid
				// adapter.
				WhatsOnBean.Data.Programs programbean = (WhatsOnBean.Data.Programs) whatsOnGrid.getAdapter().getItem(position);
				ShowDetailBaseFragment showDetailFragment = new ShowDetailBaseFragment(programbean, "whatson");
				Bundle fragBundle = new Bundle();
				fragBundle.putString("Fragment", "Whats On");
				fragBundle.putString("OLD_URL", programbean.getThumbnail());

				// The show and program ids are published in MainApplication before the details
				// screen opens.
				MainApplication.current_showid=programbean.getShowid();
				MainApplication.current_prid = String.valueOf(programbean.getPrid());
				showDetailFragment.setArguments(fragBundle);

				if(!programbean.isEnableDetail()){
					FragmentTransaction ft = fManager.beginTransaction();
					ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
					ft.add(R.id.realtabcontent, showDetailFragment, "ShowDetailBaseFragment");
					ft.addToBackStack(null);
					ft.commit();
					AndroidUtils.showProgressDialog(activity);
				}else{
					AndroidUtils.displayCommonDialog(activity, null, "https://"+programbean.getDetailurl());
				}
				// Genres are joined with ", ". Example: Drama and Comedy give "Drama, Comedy"; no
				// genres give "".
				String genString = "";
				if(programbean.getGenre() != null && programbean.getGenre().size() > 0){
					for (int i = 0; i < programbean.getGenre().size(); i++) {
						if(i == programbean.getGenre().size()-1){
							genString= genString + programbean.getGenre().get(i);
						}else{
							genString= genString + programbean.getGenre().get(i) +", ";
						}
					}
				}
				// The show view is logged only when id, title, favourite flag and fan list are all
				// present.
				if((programbean.getShowid() != null && programbean.getTitle() != null && programbean.getIsfavourite() != null && programbean.getFriendslikelist() != null)){
					Analytics.showsView(programbean.getShowid(), programbean.getTitle(), genString,
							programbean.getIsfavourite(), String.valueOf(programbean.getFriendslikelist().size()),"epg grid");
				}
				// Tiles of type "website" also log a custom-tile click.
				if(programbean.getType().equals("website")){
					Analytics.epgClickCustomTile("grid",String.valueOf(programbean.getPrid()), programbean.getTitle(),"URL");
				}
			}

		});
	
	}

	@Override
	public void requestData() {

		// Created lazily with this fragment as the listener, so the reply comes back to
		// dataReceived.
		if(screenBeeHttpManager == null) {
			screenBeeHttpManager = new ScreenBeeHttpManager(activity.getApplicationContext(), ScreenBeeProtocols.getInstance(activity), this);
		}

		// Ids are read again so a changed operator or extension is used.
		operatorId =PreferenceUtils.getOperatorID();
		msoId = PreferenceUtils.getExtensionID();	
		// Without both ids nothing is requested and no dialog appears.
		if(operatorId !=null && msoId != null)
		{
			// The token stays "" when there is no active Session.
			Session session = Session.getActiveSession();
			String access_token = "";
			if (session != null) {
				access_token = session.getAccessToken();
			}
			StringBuilder builder = new StringBuilder();
			builder.append("srvid=").append(operatorId).append("&extid=").append(msoId);
			builder.append("&authtoken=").append(access_token);

			if(PreferenceUtils.getUserName()!=null && PreferenceUtils.getUserName().length() > 0 && !PreferenceUtils.getUserName().equalsIgnoreCase(getResources().getString(R.string.auth_username))){

				builder.append("&username=").append(PreferenceUtils.getUserName());

			}

			// Offline, no request is sent and the network error dialog is shown instead.
			if(ConnectionManager.isOnline(activity))
			{
				// The last argument is 2 while isHDEnabled is true and 1 otherwise.
				if(isHDEnabled){
					screenBeeHttpManager.getWhatsOnData(operatorId, msoId, access_token, PreferenceUtils.getUserName(), "2", String.valueOf(2));
				}else{
					screenBeeHttpManager.getWhatsOnData(operatorId, msoId, access_token, PreferenceUtils.getUserName(), "2", String.valueOf(1));
				}
				// The spinner is shown after the request is queued; populateGrid dismisses it when
				// the reply arrives.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AndroidUtils.showProgressDialog(activity);
					}
				});

			}else
			{  
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						AndroidUtils.dismissSpinnerDialog();
						AndroidUtils.showCustomDialog(activity,getString(R.string.network_error),
								getString(R.string.tv_explorer),false);  	
					}
				});
			}
		}
	}

	@Override
	public void connectionError() {
		// Connection and network errors both close the spinner and show a dialog on the main
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AndroidUtils.dismissSpinnerDialog();
				AndroidUtils.showCustomDialog(activity,getString(R.string.NOT_REACHABLE),
						getString(R.string.tv_explorer),false);
			}
		});
	}

	@Override
	public void networkConnectivityError() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AndroidUtils.dismissSpinnerDialog();
				AndroidUtils.showCustomDialog(activity,getString(R.string.network_error),
						getString(R.string.tv_explorer),false);
			}
		});
	}

    @Override
    public void dataReceived(Message msg) {
        // Logs the request id carried in arg1, or null when there is no message.
        Logger.log(TAG, "dataReceived for " + (msg != null ? msg.arg1 : null));

        if (msg != null) {
            // The parser turns the message into the bean type of its request.
            BeanInfo bean = DataParser.getInstance().parseBean(msg);

            // A failed parse stops the loading bar, but the switch below still runs and stores
            // null.
            if (bean == null) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        AndroidUtils.stopLoadingBar();

                    }
                });
            }

            // arg1 carries the request id, which chooses how the bean is stored.
            switch (msg.arg1) {
                // what's on listing
                case ScreenBeeProtocols.REQ_ID_WHATS_ON:

                    // Even a null bean is stored and posted; populateGrid handles the null case.
                    whatsOnBean = (WhatsOnBean) bean;
                    runOnUiThread(populateGrid);
                    break;
                // guide listing for the selected filter
                case ScreenBeeProtocols.REQ_ID_GET_EPG_DETAILS:
                    // The branch follows the filter selected when the reply arrives, not when it
                    // was requested.
                    switch (filterPosition) {
                        case 0:
                            epgAllBean = (EPGBean) bean;
                            // The first good All reply arrives while the map is empty and sets up
                            // the time base for every page.
                            if (epgAllProgramsMap.isEmpty() && epgAllBean != null
                                    && epgAllBean.getResponsecode() != null
                                    && epgAllBean.getResponsecode().equalsIgnoreCase("S000")
                                    && epgAllBean.getResponsemessage() != null
                                    && epgAllBean.getResponsemessage().equalsIgnoreCase("success")
                                    && epgAllBean.getData() != null) {
                                // Rounds the reply start down to the half hour. Example: 10:47:12
                                // UTC becomes 10:30:00, and pageStartTime is that value in
                                // seconds.
                                EPGStartTime = getCurrentTimeUTC(epgAllBean.getData().getStarttime() * (long) 1000);
                                pageStartTime = EPGStartTime / 1000;
                                timeoffset = epgAllBean.getData().getTimezoneoffset();
                                SimpleDateFormat sdf;
                                Date currentDate;
                                sdf = new SimpleDateFormat("dd MMM yyyy");
                                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                currentDate = new Date(EPGStartTime + (timeoffset * 60 * 1000));
                                currentDateForCalendar = sdf.format(currentDate);

                                // Stored under the start time the reply carries; page keys are
                                // later built from the rounded EPGStartTime, so page 0 finds this
                                // entry when the reply start is already on the half hour.
                                final String allKey = String.valueOf(epgAllBean.getData().getStarttime());
                                final ArrayList<EPGBean.Data.Channels> allChannels = epgAllBean.getData().getChannels();
                                // The map is changed and page 0 selected on the main thread, just
                                // before initEPGView reads them.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        pageSelected = 0;
                                        firstVisibleItem = 0;
                                        epgAllProgramsMap.put(allKey, allChannels);
                                        initEPGView.run();
                                    }
                                });
                            } else if (epgAllBean != null
                                    && epgAllBean.getResponsecode() != null
                                    && epgAllBean.getResponsecode().equalsIgnoreCase("S000")
                                    && epgAllBean.getResponsemessage() != null
                                    && epgAllBean.getResponsemessage().equalsIgnoreCase("success")
                                    && epgAllBean.getData() != null) {
                                final String allKey = String.valueOf(epgAllBean.getData().getStarttime());
                                final ArrayList<EPGBean.Data.Channels> allChannels = epgAllBean.getData().getChannels();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        epgAllProgramsMap.remove(allKey);
                                        epgAllProgramsMap.put(allKey, allChannels);
                                        updateEPGView.run();
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        AndroidUtils.stopLoadingBar();
                                    }
                                });
                            }
                            break;
                        case 1:
                            // A good favorites reply is checked and bound; a failed one falls back
                            // to the All filter.
                            epgFavoritesBean = (EPGBean) bean;


                            if (epgFavoritesBean != null
                                    && epgFavoritesBean.getResponsecode() != null
                                    && epgFavoritesBean.getResponsecode().equalsIgnoreCase("S000")
                                    && epgFavoritesBean.getResponsemessage() != null
                                    && epgFavoritesBean.getResponsemessage().equalsIgnoreCase("success")
                                    && epgFavoritesBean.getData() != null) {


                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // Only the first channel's programs are checked; if none
                                        // of them is a favourite, a no-favorites dialog is shown.
                                        if (epgFavoritesBean != null
                                                && epgFavoritesBean.getData() != null
                                                && epgFavoritesBean.getData().getChannels() != null
                                                && !epgFavoritesBean.getData().getChannels().isEmpty()
                                                && epgFavoritesBean.getData().getChannels().get(0).getPrograms() != null) {
                                            boolean isNoFavoriteDataFound = true;
                                            for (int i = 0; i < epgFavoritesBean.getData().getChannels().get(0).getPrograms().size(); i++) {
                                                if (epgFavoritesBean.getData().getChannels().get(0).getPrograms().get(i).isIsfavourite()) {
                                                    isNoFavoriteDataFound = false;
                                                    break;
                                                }
                                            }

                                            if (isNoFavoriteDataFound) {
                                                AndroidUtils.showCustomDialog(
                                                        activity,
                                                        getString(R.string.no_filter_data_favorites),
                                                        getString(R.string.tv_explorer), false);
                                            }
                                        }
                                    }
                                });
                                // Posted separately, so the grid is rebound even when the no-data
                                // dialog appears.
                                runOnUiThread(updateEPGView);

                            } else {
                                // On failure the filter is set back to All and the popup selection
                                // updated, without a new request.
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        AndroidUtils.stopLoadingBar();
                                        filterPosition = 0;

                                        resetfilter(filterPosition);
                                    }
                                });
                            }
                            break;
                        case 2:

                            epgFriendsBean = (EPGBean) bean;

                            if (epgFriendsBean != null
                                    && epgFriendsBean.getResponsecode() != null
                                    && epgFriendsBean.getResponsecode().equalsIgnoreCase("S000")
                                    && epgFriendsBean.getResponsemessage() != null
                                    && epgFriendsBean.getResponsemessage().equalsIgnoreCase("success")
                                    && epgFriendsBean.getData() != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        // Same check for friends: the first channel needs a
                                        // program with a non-empty fan list, or the no-friends
                                        // dialog is shown.
                                        if (epgFriendsBean != null
                                                && epgFriendsBean.getData() != null
                                                && epgFriendsBean.getData().getChannels() != null
                                                && !epgFriendsBean.getData().getChannels().isEmpty()
                                                && epgFriendsBean.getData().getChannels().get(0).getPrograms() != null) {
                                            boolean isNoFriendsDataFound = true;
                                            for (int i = 0; i < epgFriendsBean.getData().getChannels().get(0).getPrograms().size(); i++) {
                                                if (epgFriendsBean.getData().getChannels().get(0).getPrograms().get(i).getFriendslikelist() != null
                                                        && epgFriendsBean.getData().getChannels().get(0).getPrograms().get(i).getFriendslikelist().size() > 0) {
                                                    isNoFriendsDataFound = false;
                                                    break;
                                                }
                                            }


                                            if (isNoFriendsDataFound) {
                                                AndroidUtils.showCustomDialog(
                                                        activity,
                                                        getString(R.string.no_filter_data_friends),
                                                        getString(R.string.tv_explorer), false);
                                            }
                                        }
                                    }
                                });

                                runOnUiThread(updateEPGView);
                            } else {
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        AndroidUtils.stopLoadingBar();
                                        filterPosition = 0;

                                        resetfilter(filterPosition);
                                    }
                                });
                            }
                            break;

                        default:
                            break;
                    }
                    break;

                // favourite added
                case ScreenBeeProtocols.REQ_ID_FAVORITE_ADD:

                    favoriteAddBean = (FavoriteAddBean) bean;
                    // A good reply needs code "S000" and message "success".
                    if (favoriteAddBean != null
                            && favoriteAddBean.getResponsecode() != null
                            && favoriteAddBean.getResponsecode().equals(
                            "S000")
                            && favoriteAddBean.getResponsemessage() != null
                            && favoriteAddBean.getResponsemessage().equals(
                            "success")) {

                        // After adding, the what's-on grid and the filter beans are cleared so
                        // their next view requests fresh data, and the panel button switches to
                        // remove.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                ((WhatsOnGridAdapter) whatsOnGrid.getAdapter()).clear();
                                whatsOnBean = null;
                                epgFavoritesBean = null;
                                epgFriendsBean = null;
                                ((TextView) addToFavourites.findViewById(R.id.addToFavourites_text)).setText(R.string.remove_from_favorites);
                                ((ImageView) addToFavourites.findViewById(R.id.addToFavourites_image)).setImageResource(R.drawable.fav_orange);

                                // The program of the show details, and the selected cell when set,
                                // are marked favourite, and the page list redraws.
                                if (showDetailBean != null && showDetailBean.getData() != null && showDetailBean.getData().getPrograms() != null && showDetailBean.getData().getPrograms().size() > 0) {
                                    showDetailBean
                                            .getData().getPrograms().get(0).setIsfavourite(true);
                                    if (programbean != null) {
                                        programbean.setIsfavourite(true);
                                    }
                                    if (pageList != null && ((EPGGridAdapter) pageList.getAdapter()) != null) {
                                        pageList.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                ((EPGGridAdapter) pageList.getAdapter()).notifyDataSetChanged();

                                            }
                                        });
                                    }
                                    // Updates the same show in every cached block; a failure there
                                    // is ignored.
                                    try {
                                        updateProgramsMap(showDetailBean.getData().getPrograms().get(0).getPrid(),
                                                showDetailBean.getData().getPrograms().get(0).getShowid(), true);
                                    } catch (Exception ex) {
                                    }
                                }


                                // The favourite event is logged only when id, title and fan list
                                // are present.
                                if (showDetailBean != null && showDetailBean.getData() != null
                                        && showDetailBean.getData().getPrograms() != null
                                        && showDetailBean.getData().getPrograms().size() > 0
                                        && showDetailBean.getData().getPrograms().get(0).getShowid() != null
                                        && showDetailBean.getData().getPrograms().get(0).getTitle() != null
                                        && showDetailBean.getData().getPrograms().get(0).getFriendslikelist() != null) {

                                    Analytics.favoriteSet(showDetailBean.getData().getPrograms().get(0).getShowid(), showDetailBean.getData().getPrograms().get(0).getTitle(), "epg-quickview", String.valueOf(showDetailBean.getData().getPrograms().get(0).getFriendslikelist().size()));

                                }
                            }
                        });

                    } else {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                AndroidUtils.stopLoadingBar();
                            }
                        });

                    }
                    break;
                // favourite removed
                case ScreenBeeProtocols.REQ_ID_FAVORITE_REMOVE:
                    // Mirrors the add branch: clears the grid and filter beans, switches the
                    // button to add and clears the flag in the cached data.
                    favoriteRemoveBean = (FavoriteRemoveBean) bean;
                    if (favoriteRemoveBean != null
                            && favoriteRemoveBean.getResponsecode() != null
                            && favoriteRemoveBean.getResponsecode().equals(
                            "S000")
                            && favoriteRemoveBean.getResponsemessage() != null
                            && favoriteRemoveBean.getResponsemessage().equals(
                            "success")) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                AndroidUtils.stopLoadingBar();
                                ((WhatsOnGridAdapter) whatsOnGrid.getAdapter()).clear();
                                whatsOnBean = null;
                                epgFavoritesBean = null;
                                epgFriendsBean = null;
                                ((TextView) addToFavourites.findViewById(R.id.addToFavourites_text)).setText(R.string.add_to_favorites);
                                ((ImageView) addToFavourites.findViewById(R.id.addToFavourites_image)).setImageResource(R.drawable.fav_small_icon_normal);


                                if (showDetailBean != null && showDetailBean.getData() != null && showDetailBean.getData().getPrograms() != null && showDetailBean.getData().getPrograms().size() > 0) {
                                    showDetailBean
                                            .getData().getPrograms().get(0).setIsfavourite(false);
                                    if (pageList != null && ((EPGGridAdapter) pageList.getAdapter()) != null) {
                                        pageList.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                ((EPGGridAdapter) pageList.getAdapter()).notifyDataSetChanged();

                                            }
                                        });
                                    }
                                    if (programbean != null) {
                                        programbean.setIsfavourite(false);
                                    }

                                    try {
                                        updateProgramsMap(showDetailBean.getData().getPrograms().get(0).getPrid(), showDetailBean.getData().getPrograms().get(0).getShowid(),
                                                false);
                                    } catch (Exception ex) {
                                    }
                                }

                                if (programbean != null) {
                                    programbean.setIsfavourite(false);
                                }
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                AndroidUtils.stopLoadingBar();
                            }
                        });

                    }

                    break;
                // show details
                case ScreenBeeProtocols.REQ_ID_GET_SHOW_DETAILS:
                    // Show details fill the panel only in guide mode; other replies are stored but
                    // not shown.
                    showDetailBean = (ShowDetailBean) bean;
                    try {
                        if (showDetailBean != null
                                && showDetailBean.getResponsecode() != null
                                && showDetailBean.getResponsecode().equalsIgnoreCase(
                                "S000")
                                && showDetailBean.getResponsemessage() != null
                                && showDetailBean.getResponsemessage().equalsIgnoreCase(
                                "success")
                                && showDetailBean.getData() != null && isGuideView) {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    // The panel needs at least one detail entry; its description,
                                    // thumbnail and favourite flag are used.
                                    if (showDetailBean.getData() != null
                                            && showDetailBean.getData().getShowDetailList() != null
                                            && showDetailBean.getData().getShowDetailList().size() > 0) {
                                        titleDescription.setVisibility(View.VISIBLE);
                                        description.setVisibility(View.VISIBLE);
                                        description.setText(showDetailBean
                                                .getData().getShowDetailList()
                                                .get(0).getDesc());


                                        String url = showDetailBean.getData().getShowDetailList().get(0).getThumbnailurl();
                                        showimagedetail.setScaleType(ImageView.ScaleType.FIT_XY);
                                        // A default image shows until the download finishes and
                                        // imageDownloaded replaces it.
                                        showimagedetail.setImageResource(R.drawable.detail_default);

                                        if (showDetailBean.getData().getShowDetailList().get(0).isIsfavourite()) {
                                            ((TextView) addToFavourites.findViewById(R.id.addToFavourites_text)).setText(R.string.remove_from_favorites);
                                            ((ImageView) addToFavourites.findViewById(R.id.addToFavourites_image)).setImageResource(R.drawable.fav_orange);

                                        } else {
                                            ((TextView) addToFavourites.findViewById(R.id.addToFavourites_text)).setText(R.string.add_to_favorites);
                                            ((ImageView) addToFavourites.findViewById(R.id.addToFavourites_image)).setImageResource(R.drawable.fav_small_icon_normal);
                                        }

                                        new ImageDownloader(activity)
                                                .downloadImage(
                                                        url, null, WhatsOnFragment.this);
                                    }

                                }
                            });
                        }
                    } catch (Exception e) {
                    }
                    break;

            }
        } else {
            // A null message only stops the loading bar.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    AndroidUtils.stopLoadingBar();

                }
            });

        }
    }


    public String getFormattedAirDate(long startTimeToFormat) {

        // The airing time comes in seconds and is shifted by timeoffset before UTC formatting.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy, h:mm aa");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date starttime = new Date((startTimeToFormat * (long) 1000) + (timeoffset * 60 * 1000));
        // The guide start in local time is the reference for Today.
        Date currenttime = new Date(EPGStartTime + (timeoffset * 60 * 1000));

        Calendar calenderStartTime = GregorianCalendar
                .getInstance(TimeZone.getTimeZone("UTC"));
        calenderStartTime.setTime(starttime);
        String formattedDate = null;

        Calendar currentTime = GregorianCalendar
                .getInstance(TimeZone.getTimeZone("UTC"));
        currentTime.setTime(currenttime);

        // The calendar date (year and day of year) is compared with the EPG start. A match is
        // shown as "Today, h:mm aa".
        if (calenderStartTime.get(Calendar.YEAR) == currentTime.get(Calendar.YEAR)
                && calenderStartTime.get(Calendar.DAY_OF_YEAR) == currentTime.get(Calendar.DAY_OF_YEAR)) {

            // A same-day airing at 9:00 PM local prints "Today, 9:00 PM"; any other day prints
            // date and time with the "dd MMM yyyy, h:mm aa" pattern.
            sdf = new SimpleDateFormat("h:mm aa");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            formattedDate = "Today, " + sdf.format(starttime);
        } else {

            formattedDate = sdf.format(starttime);
        }
        return formattedDate;
    }

    public void setPreviousFooterTime(int selection) {
        // Maps a block index 0 to 3 to the end hour footerButtonSelected expects; any other index
        // leaves the highlight where it is.
        switch (selection) {

            case 0:
                footerButtonSelected(7);
                break;
            case 1:
                footerButtonSelected(13);
                break;
            case 2:
                footerButtonSelected(20);
                break;
            case 3:
                footerButtonSelected(24);
                break;

        }
    }

    private void initEPGViews(View root) {
        // Pixels per minute over a two-hour page. Example: a 1280 px root and a 200 px channel
        // list give 1080 / 120 = 9. Before the views are measured both widths are 0 and the result
        // is 0.
        cellMultiplier = (float) (root.getMeasuredWidth() - channelListView.getMeasuredWidth()) / 120f;
        WhatsOnFragment.setCellMultiplier(cellMultiplier);
        Display display = activity.getWindowManager().getDefaultDisplay();

        // The display width bounds the footer drag and the last block's touch area.
        windowwidth = display.getWidth();

        // Dragging the footer moves the highlight; releasing it picks a block from the raw x
        // position and scrolls to that block's first page.
        footerLatout3.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View footerView, MotionEvent mE) {

                Resources r = getResources();
                // The highlight is 270 dp wide with a 5 dp top margin, the same sizes
                // footerButtonSelected uses.
                float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 270,
                        r.getDisplayMetrics());
                RelativeLayout.LayoutParams currentParams = new RelativeLayout.LayoutParams((int) px,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                int marginTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                        r.getDisplayMetrics());
                int rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110,
                        r.getDisplayMetrics());
                switch (mE.getAction()) {
                    case MotionEvent.ACTION_UP:

                        // The block areas end at each block's right edge plus 120, 230 and 210 dp;
                        // the last area runs to the display width.
                        int finalX = (int) mE.getRawX();

                        if (finalX <= early.getRight() + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120,
                                r.getDisplayMetrics())) {
                            int leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 115,
                                    r.getDisplayMetrics());
                            currentParams.setMargins(early.getLeft() - leftMargin, marginTop, 0, 0);
                            // On success the block is remembered and the highlight kept; when the
                            // day has no page in the block the previous highlight is restored and
                            // a toast shown.
                            if (scrollForFooterButton(0, 7)) {
                                previousSelected = 0;
                                activeBackgroundImage.setLayoutParams(currentParams);
                                Analytics.epgClickTimeBlock("early");
                            } else {
                                setPreviousFooterTime(previousSelected);
                                AndroidUtils.showToast("No Programs Found");
                            }

                        } else if (finalX > early.getRight() + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120,
                                r.getDisplayMetrics()) && finalX <= morning.getRight() + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 230,
                                r.getDisplayMetrics())) {
                            int leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110,
                                    r.getDisplayMetrics());
                            currentParams.setMargins(morning.getLeft() - leftMargin, marginTop, 0, 0);

                            if (scrollForFooterButton(7, 13)) {
                                previousSelected = 1;
                                activeBackgroundImage.setLayoutParams(currentParams);
                                Analytics.epgClickTimeBlock("morning");
                            } else {
                                setPreviousFooterTime(previousSelected);
                                AndroidUtils.showToast("No Programs Found");
                            }

                        } else if (finalX > morning.getRight() + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 230,
                                r.getDisplayMetrics()) && finalX <= afternoon.getRight() + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 210,
                                r.getDisplayMetrics())) {
                            int leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 107,
                                    r.getDisplayMetrics());
                            currentParams.setMargins(afternoon.getLeft() - leftMargin, marginTop, 0, 0);
                            if (scrollForFooterButton(13, 20)) {
                                previousSelected = 2;
                                activeBackgroundImage.setLayoutParams(currentParams);
                                Analytics.epgClickTimeBlock("afternoon");
                            } else {
                                setPreviousFooterTime(previousSelected);
                                AndroidUtils.showToast("No Programs Found");
                            }

                        } else if (finalX > afternoon.getRight() + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 210,
                                r.getDisplayMetrics()) && finalX <= windowwidth) {
                            int leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,
                                    r.getDisplayMetrics());
                            currentParams.setMargins(primetime.getLeft() - leftMargin, marginTop, 0, 0);
                            if (scrollForFooterButton(20, 24)) {
                                previousSelected = 3;
                                activeBackgroundImage.setLayoutParams(currentParams);
                                Analytics.epgClickTimeBlock("primetime");
                            } else {
                                setPreviousFooterTime(previousSelected);
                                AndroidUtils.showToast("No Programs Found");
                            }

                        }
                        break;

                    case MotionEvent.ACTION_MOVE:

                        // The touch x is clamped to the display width.
                        int x_cord = (int) mE.getRawX();
                        if (x_cord > windowwidth) {
                            x_cord = windowwidth;
                        }
                        // The highlight's left edge follows the finger 200 dp to its left, limited
                        // between the early and prime-time blocks.
                        if ((x_cord - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200,
                                r.getDisplayMetrics())) < early.getLeft()) {
                            currentParams.setMargins(early.getLeft() - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 115,
                                    r.getDisplayMetrics()), marginTop, 0, 0);
                        } else if ((x_cord - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200,
                                r.getDisplayMetrics())) > primetime.getRight()) {
                            currentParams.setMargins(primetime.getLeft() - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,
                                    r.getDisplayMetrics()), marginTop, 0, 0);
                        } else {
                            currentParams.setMargins(x_cord - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200,
                                    r.getDisplayMetrics()), marginTop, 0, 0);
                        }

                        // On the first day the highlight stops at the first block not yet past.
                        // Example: with time 20 it cannot move left of the afternoon block.
                        if (bMarkDatesGray) {
                            if ((x_cord - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200,
                                    r.getDisplayMetrics())) < morning.getLeft() && time == 13) {

                                currentParams = setMaxLeftMargin(r, 0);

                            } else if ((x_cord - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200,
                                    r.getDisplayMetrics())) < afternoon.getLeft() && time == 20) {

                                currentParams = setMaxLeftMargin(r, 1);

                            } else if ((x_cord - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200,
                                    r.getDisplayMetrics())) < primetime.getLeft() && time == 24) {
                                currentParams = setMaxLeftMargin(r, 2);
                            }
                        }

                        activeBackgroundImage.setLayoutParams(currentParams);

                        break;
                }

                // Returns true to consume the event, so the footer's own clicks do not fire from
                // this layout.
                return true;
            }
        });

        channelListView.setSmoothScrollbarEnabled(true);
        channelListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            private int totalItemCount = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // While the list moves the channel adapter is flagged as flinging, and the
                    // flag is cleared and the list redrawn once it stops.
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:

                        if (channelListView.getAdapter() != null) {
                            ((EPGChannelAdapter) channelListView.getAdapter()).isFling = true;
                        }
                        break;

                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

                        int lastVisibleItem = channelListView.getLastVisiblePosition();

                        if (channelListView.getAdapter() != null) {
                            ((EPGChannelAdapter) channelListView.getAdapter()).isFling = false;
                            ((EPGChannelAdapter) channelListView.getAdapter()).notifyDataSetChanged();
                        }

                        // Near the end the request size grows by 50, capped at 1000. Example: 50
                        // channels with row 31 last visible gives 31 >= 30, so 100 channels are
                        // requested.
                        if (lastVisibleItem >= (totalItemCount - verticalPagingThreshold)) {
                            MAXCHANNELS += 50;
                            if (MAXCHANNELS > 1000) {
                                MAXCHANNELS = 1000;
                            }

                            // Even pages request from their own start, odd pages from the start
                            // two hours earlier, both for 240 minutes.
                            if (pageSelected % 2 == 0) {

                                getEPGDetailsList(PreferenceUtils.getOperatorID(), getResources()
                                                .getString(R.string.cable_provider_type), String.valueOf(pageStartTime),
                                        String.valueOf(0), String.valueOf(MAXCHANNELS),
                                        filterCriteria[filterPosition], "", String.valueOf(4 * 60), PreferenceUtils
                                                .getUserName(), AndroidUtils.getAccessToken(), PreferenceUtils
                                                .getExtensionID(), true);

                            } else {

                                getEPGDetailsList(PreferenceUtils.getOperatorID(), getResources()
                                                .getString(R.string.cable_provider_type),
                                        String.valueOf(pageStartTime - (2 * 60 * 60)), String.valueOf(0),
                                        String.valueOf(MAXCHANNELS), filterCriteria[filterPosition], "",
                                        String.valueOf(4 * 60), PreferenceUtils.getUserName(),
                                        AndroidUtils.getAccessToken(), PreferenceUtils.getExtensionID(), true);
                            }
                        }

                        // After layout the first visible row is snapped: when more than half of it
                        // is scrolled off, the next row counts. Example: height 80 and top -45
                        // give 45 > 40, so the next row is used.
                        channelListView.post(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    View v = channelListView.getChildAt(0);
                                    firstVisibleItem = channelListView.getFirstVisiblePosition();
                                    if ((v != null) && (-v.getTop() > (v.getHeight() / 2))) {
                                        firstVisibleItem++;
                                    }

                                    // The same row is selected in every list so names and programs
                                    // stay aligned.
                                    channelListView.setSelection(firstVisibleItem);
                                    if (pageList != null) {
                                        pageList.setSelection(firstVisibleItem);
                                    }

                                    if (pageNextList != null) {
                                        pageNextList.setSelection(firstVisibleItem);
                                    }

                                    if (pagePrevList != null) {
                                        pagePrevList.setSelection(firstVisibleItem);
                                    }
                                } catch (Exception e) {

                                }
                            }
                        });
                        break;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisible, int visibleItemCount, int totalItemCount) {
                // Remembered so the idle handler can compare the last visible row with the total.
                this.totalItemCount = totalItemCount;
            }
        });

        // Page width comes from a dimension and height from the display.
        width = (int) activity.getResources().getDimension(R.dimen.epg_program_width);
        height = activity.getWindowManager().getDefaultDisplay().getHeight();

        // This fragment is passed in and receives the scroller's onScrollStopped calls.
        horizontalScrollView = new EPGHorizontalScrollView(activity, this);

        linearLayout = (LinearLayout) root.findViewById(R.id.epgParent);
        // The old scroller is removed from the parent before the new one is added.
        linearLayout.removeAllViews();
        linearLayout.addView(horizontalScrollView);

        container = new LinearLayout(activity);
        container.setLayoutParams(new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT));

        // 168 pages of two hours each cover 336 hours, 14 days.
        for (int i = 0; i < 168; i++) {
            RelativeLayout view = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.epg_page_item, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(width, android.view
                    .ViewGroup.LayoutParams.MATCH_PARENT));

            ListView listView = (ListView) view.findViewById(R.id.showTimings);
            // Binds the active page, the next and, past page 0, the previous page.
            if (i == pageSelected) {
                pageList = listView;
            }

            if (i == pageSelected + 1) {
                pageNextList = listView;
            }

            if (pageSelected > 0 && i == pageSelected - 1) {
                pagePrevList = listView;
            }

            // Page i's block key is EPGStartTime / 1000 + i * 7200; pages with a cached block are
            // bound as they are built, but only under the All filter.
            if (epgAllProgramsMap != null && !epgAllProgramsMap.isEmpty() && epgAllProgramsMap
                    .containsKey(String.valueOf((EPGStartTime / 1000) + (i * 120 * 60))) && epgAllProgramsMap
                    .get(String.valueOf((EPGStartTime / 1000) + (i * 120 * 60))) != null) {
                channels = epgAllProgramsMap.get(String.valueOf((EPGStartTime / 1000) + (i * 120 * 60)));
                if (channels != null && filterPosition == 0) {
                    if (channelListView != null) {
                        // The channel adapter is replaced for each cached page, so the last cached
                        // page's channels end up in the channel list.
                        epgChannelAdapter = new EPGChannelAdapter(getActivity(), channels);
                        channelListView.setAdapter(epgChannelAdapter);
                        ((EPGChannelAdapter) channelListView.getAdapter()).notifyDataSetChanged();
                    }
                    if (listView != null) {
                        epgGridAdapter = new EPGGridAdapter(getActivity(), channels, (EPGStartTime / 1000 + i * 120 * 60) * 1000);
                        listView.setAdapter(epgGridAdapter);
                        ((EPGGridAdapter) listView.getAdapter()).notifyDataSetChanged();
                    }
                }
            }

            // Each page keeps its own key in a final local for its click listener.
            final String pageKey = String.valueOf((EPGStartTime / 1000) + (i * 120 * 60));
            listView.setOnTouchListener(touchListener);
            // A page row is a horizontal layout of program cells; a click finds the touched cell
            // by screen position.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The clicked view is the row layout, so its children are the cells.
                    LinearLayout layout = (LinearLayout) view;

                    for (int i = 0; i < layout.getChildCount(); i++) {
                        View v = (View) layout.getChildAt(i);

                        // Compares each cell's screen rectangle with the raw position of the last
                        // touch stored by touchListener.
                        int l[] = new int[2];
                        v.getLocationOnScreen(l);
                        int x = l[0];
                        int y = l[1];
                        int w = v.getWidth();
                        int h = v.getHeight();
                        Rect outRect = new Rect(x, y, x + w, y + h);

                        if (outRect.contains((int) evnt.getRawX(), (int) evnt.getRawY())) {

                            // Only tagged cells stand for programs.
                            if (v.getTag() != null) {

                                // Clears the earlier selection so only one cell is marked.
                                if (previousProgramBean != null) {
                                    previousProgramBean.setSelected(false);
                                }

                                // The cell tag holds "channelIndex-programIndex"
                                String[] pos = v.getTag().toString().split("-");
                                // The tag indices are resolved against the list this grid was
                                // built from: the page's own map entry under the all filter, else
                                // channels.
                                ArrayList<EPGBean.Data.Channels> pageChannels = channels;
                                if (filterPosition == 0 && epgAllProgramsMap != null
                                        && epgAllProgramsMap.get(pageKey) != null) {
                                    pageChannels = epgAllProgramsMap.get(pageKey);
                                }
                                // Both tag parts are parsed as indices; a tag that is not two
                                // numbers joined by "-" throws NumberFormatException.
                                programbean = pageChannels.get(Integer.valueOf(pos[0])).getPrograms().get(Integer
                                        .valueOf(pos[1]));
                                channel = pageChannels.get(Integer.valueOf(pos[0])).getChannel();
                                previousProgramBean = programbean;
                                programbean.setSelected(true);
                                ((HomeScreen) activity).setEPGCellSelected(true);

                                // Programs with fans open the fans tab and publish their ids;
                                // others close the slider tabs.
                                if (programbean.getFriendslikelist().size() > 0) {
                                    HomeScreen.setNoOfFans(programbean.getFriendslikelist().size());
                                    MainApplication.current_showid = programbean.getShowid();
                                    MainApplication.current_prid = String.valueOf(programbean.getPrid());

                                    ((HomeScreen) activity).removeFansTab(false);
                                    ((HomeScreen) activity).setSliderTabs(true, 1);
                                } else {
                                    ((HomeScreen) activity).setSliderTabs(false, -1);
                                }

                                // Opens the details panel for the clicked cell.
                                if (programbean != null && channel != null) {
                                    showEPGCellDeatils(programbean, channel);
                                }
                            }
                        }
                    }

                    // Logs the quick view when show id, title and fan list are present.
                    if (programbean != null) {
                        if (programbean.getShowid() != null && programbean.getTitle() != null && programbean
                                .getFriendslikelist() != null) {
                            Analytics.epgQuickView(programbean.getShowid(), programbean.getTitle(), String
                                            .valueOf(programbean.isIsfavourite()), String.valueOf(programbean
                                            .getFriendslikelist().size()),
                                    "epg-quickview");
                        }
                    }
                }
            });

            container.addView(view);
        }

        // The scroller gets the new row of pages and then moves to the active page.
        horizontalScrollView.removeAllViews();
        horizontalScrollView.addView(container);
        horizontalScrollView.setSmoothScrollingEnabled(true);
        if (horizontalScrollView != null && container != null && container.getChildCount() > pageSelected) {
            horizontalScrollView.smoothScrollTo(pageSelected * width, 0);
        }

        if (pageNextList != null) {
            // The next page takes its own list from the map when loaded, else the current
            // channels list, with a start two hours later, in milliseconds.
            ArrayList<EPGBean.Data.Channels> nextChannels = channels;
            if (epgAllProgramsMap != null && epgAllProgramsMap.get(String.valueOf(pageStartTime + (2 * 60 * 60))) != null) {
                nextChannels = epgAllProgramsMap.get(String.valueOf(pageStartTime + (2 * 60 * 60)));
            }
            epgNextPageAdapter = new EPGGridAdapter(getActivity(), nextChannels, (pageStartTime + (2 * 60 * 60)) * 1000);
            pageNextList.setAdapter(epgNextPageAdapter);
            ((EPGGridAdapter) pageNextList.getAdapter()).notifyDataSetChanged();
        }

        // The previous page is bound only when the block two hours earlier is in the map.
        if (pagePrevList != null) {
            if (epgAllProgramsMap.containsKey(String.valueOf(pageStartTime - (2 * 60 * 60)))) {
                epgPrevPageAdapter = new EPGGridAdapter(getActivity(), epgAllProgramsMap.get(String.valueOf
                        (pageStartTime - (2 * 60 * 60))), (pageStartTime - (2 * 60 * 60)) * 1000);
                pagePrevList.setAdapter(epgPrevPageAdapter);
                ((EPGGridAdapter) pagePrevList.getAdapter()).notifyDataSetChanged();
            }
        }

        // For favorites and friends the active page, next page and channel list use the filter's
        // bean.
        if (filterPosition == 1) {

            if (epgFavoritesBean != null) {
                channels = epgFavoritesBean.getData().getChannels();
                if (pageList != null) {
                    epgGridAdapter = new EPGGridAdapter(activity, channels, pageStartTime * 1000);
                    pageList.setAdapter(epgGridAdapter);
                    pageList.setSelection(firstVisibleItem);
                    ((EPGGridAdapter) pageList.getAdapter()).notifyDataSetChanged();
                }

                if (pageNextList != null) {
                    epgNextPageAdapter = new EPGGridAdapter(getActivity(), channels, (pageStartTime + (2 * 60 * 60)) *
                            1000);
                    pageNextList.setAdapter(epgNextPageAdapter);
                    pageNextList.setSelection(firstVisibleItem);
                    ((EPGGridAdapter) pageNextList.getAdapter()).notifyDataSetChanged();
                }

                if (channelListView != null) {
                    epgChannelAdapter = new EPGChannelAdapter(activity, channels);
                    channelListView.setAdapter(epgChannelAdapter);
                    channelListView.setSelection(firstVisibleItem);
                    ((EPGChannelAdapter) channelListView.getAdapter()).notifyDataSetChanged();
                }
            } else {
                // With no bean the channel adapter is dropped, and updateEPGView creates a new one
                // when data arrives.
                epgChannelAdapter = null;
            }

        } else if (filterPosition == 2) {

            if (epgFriendsBean != null) {
                channels = epgFriendsBean.getData().getChannels();
                if (pageList != null) {
                    epgGridAdapter = new EPGGridAdapter(activity, channels, pageStartTime * 1000);
                    pageList.setAdapter(epgGridAdapter);
                    pageList.setSelection(firstVisibleItem);
                    ((EPGGridAdapter) pageList.getAdapter()).notifyDataSetChanged();
                }

                if (pageNextList != null) {
                    epgNextPageAdapter = new EPGGridAdapter(getActivity(), channels, (pageStartTime + (2 * 60 * 60)) *
                            1000);
                    pageNextList.setAdapter(epgNextPageAdapter);
                    pageNextList.setSelection(firstVisibleItem);
                    ((EPGGridAdapter) pageNextList.getAdapter()).notifyDataSetChanged();
                }

                if (channelListView != null) {
                    epgChannelAdapter = new EPGChannelAdapter(activity, channels);
                    channelListView.setAdapter(epgChannelAdapter);
                    channelListView.setSelection(firstVisibleItem);
                    ((EPGChannelAdapter) channelListView.getAdapter()).notifyDataSetChanged();
                }
            } else {
                epgChannelAdapter = null;
            }
        }
    }

	/**
	 * Layout params for the filter popup, aligned under the selected time block.
	 */
	private RelativeLayout.LayoutParams setMaxLeftMargin(Resources r, int i) {
		// Builds 270 dp wide params whose left margin puts the highlight over the morning (0),
		// afternoon (1) or prime-time (2) block, with the dp offsets footerButtonSelected uses;
		// any other index leaves zero margins.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 270, r.getDisplayMetrics());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) px,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, r.getDisplayMetrics());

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

	private void cleanUp() {
		// Cancels every pending request and drops the manager, so the next request builds a new
		// one.
		if (screenBeeHttpManager != null) {
			screenBeeHttpManager.cancelAll();
			screenBeeHttpManager = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Errors while cancelling are ignored so onDestroy completes.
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
		// Makes this fragment the progress dialog's listener, so cancelling the dialog reaches
		// dialogCancel.
		dialogCallBackListener = this;

		if (screenBeeHttpManager == null) {
			screenBeeHttpManager = new ScreenBeeHttpManager(activity.getApplicationContext(),
					ScreenBeeProtocols.getInstance(activity), this);
		}

		// The progress dialog is shown for every guide request.
		AndroidUtils.showProgressDialog(activity, dialogCallBackListener);

		// The HD switch decides the last argument: "1" for all channels, "2" while hdSelected is
		// true.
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

		// Closing the panel clears the selected cell, closes the fans tabs and moves the scroller
		// back to the active page.
		case R.id.closePanel:

			epgDetailsPanel.setVisibility(View.GONE);
			isPannelOpened = false;

			if (programbean != null) {
				programbean.setSelected(false);
				((HomeScreen) activity).removeFansTab(true);
				((HomeScreen) activity).setSliderTabs(false, -1);
			}

			if (horizontalScrollView != null) {
				horizontalScrollView.post(new Runnable() {
					@Override
					public void run() {
						horizontalScrollView.smoothScrollTo((pageSelected * width), 0);
					}
				});
			}

			break;

		case R.id.addToFavourites:

			// A token goes straight to the favourite toggle; without one a login dialog opens
			// first.
			facebookLoginCheck();

			break;

		// Pushes the details fragment for the selected cell with a back stack entry.
		case R.id.goToShowDetails:
			if (programbean != null) {

				if (activity != null) {
					AndroidUtils.showProgressDialog(activity);
				}

				ShowDetailBaseFragment showDetailFragment = new ShowDetailBaseFragment(programbean, "whatson/epg");
				Bundle fragBundle = new Bundle();
				fragBundle.putString("Fragment", "Whats On");
				showDetailFragment.setArguments(fragBundle);

				FragmentTransaction ft = fManager.beginTransaction();
				ft.add(R.id.realtabcontent, showDetailFragment, "ShowDetailBaseFragment");
				ft.addToBackStack(null);
				ft.commit();

				// Only the first genre is logged.
				String genString = null;
				if (programbean.getGenre() != null && programbean.getGenre().size() > 0) {
					genString = programbean.getGenre().get(0);
				}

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

		// Now jumps to page 0, the guide start, and clears the remembered scrolled date.
		case R.id.epg_show_details_footer_now:

			if (container != null && container.getChildCount() > 0) {

				horizontalScrollView.smoothScrollTo(0,0);

				onScrollStopped(0);

				horizontalScrollView.setActiveItem(0);

				currentScrolledDate = null;
			}

			break;
		// Each footer button scrolls to the first page of its block on the shown day and
		// highlights it, or shows a toast when the day has no such page.
		case R.id.epg_show_details_footer_early:
			Analytics.epgClickTimeBlock("early");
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

		// Opens the filter popup under the tab and marks its arrow; the popup's dismiss listener
		// clears the mark.
		case R.id.epg_filter_tab:

			filterPopupWindow.showAsDropDown(epgFilterTabLayout);

			dropDownArrow.setSelected(true);
			break;

		// The grid switch toggles between the grid and the guide; the visible panel tells which
		// mode is active.
		case R.id.gridSwitch:

			((HomeScreen) activity).setEPGCellSelected(true);
			((HomeScreen) activity).resetPreviousNoOfFans();
			((HomeScreen) activity).setSliderTabs(false, -1);

			if (gridPanel.getVisibility() == View.VISIBLE) {
				isGuideView = true;

				// The new mode is sent to the home component in a bundle under "isGuideView".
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

					// The day label and remembered date follow the active page, as in
					// onScrollStopped.
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy");
					simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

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

				// Cached blocks with no pages built means the pages are built now.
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

				// Requests the active page's data for 240 minutes, 20 * 12, or only scrolls back
				// when it is cached.
				switch (filterPosition) {
				case 0:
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
					if (AndroidUtils.getAccessToken() != null && AndroidUtils.getAccessToken().length() > 0) {
						// The favorites bean is requested again when its start differs from the
						// active page's start; otherwise the views are rebound.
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

				// Recomputes pixels per minute from this fragment's view now that the guide panel
				// is visible.
				cellMultiplier = (this.getView().getMeasuredWidth() - channelListView.getMeasuredWidth()) / 120f;
				setCellMultiplier(cellMultiplier);

			} else {
				// Grid mode hides the guide panels, HD switch and details panel, then shows the
				// cached listing or requests it.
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

		// The HD switch toggles channel type, resets filter, page, row and panel, and reloads
		// everything through refreshData.
		case R.id.hdSwitch:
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
	 * Stores the value in the static field.
	 */
	public static void setCellMultiplier(float cellMultiplier) {
		WhatsOnFragment.cellMultiplier = cellMultiplier;
	}

    private void initEPGFilterPopupWindow() {
        // Built only once per fragment; later calls only restore the header from the current
        // filter.
        if (null == epgFilterList) {
            filterPopupWindow = new PopupWindow(activity);
            filterPopupWindow.setFocusable(true);
            // The popup is 14.1 percent of the device width. Example: a 1280 px wide device gives
            // 180 px.
            filterPopupWindow.setWidth((int) (AndroidUtils.deviceWidth * 0.141));
            filterPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            View view = LayoutInflater.from(activity).inflate(R.layout.epg_filter_view, null);
            this.epgFilterListView = (ListView) view.findViewById(R.id.epg_filter_list);
            filterPopupWindow.setContentView(view);
            filterPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.whats_on_active));

            epgFilterList = new ArrayList<EPGFilterBean>();
            // These three entries must keep the order of filterCriteria, since the clicked
            // position becomes filterPosition.
            epgFilterList.add(new EPGFilterBean("All", R.drawable.all_shows_normal, R.drawable.all_shows_active, false));
            epgFilterList.add(new EPGFilterBean("My Favorites", R.drawable.my_fav_normal, R.drawable.my_fav_active, false));
            epgFilterList.add(new EPGFilterBean("Friends", R.drawable.friends_icon_normal, R.drawable.user_icon_active, false));

            epgFilterList.get(this.filterPosition).setSelected(true);

            filterAdapter = new EPGFilterAdapter(epgFilterList);
            this.epgFilterListView.setAdapter(filterAdapter);
            this.epgFilterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapview, View arg1, int position, long arg3) {
                    // A choice closes the popup, stores the new filter, updates the header and
                    // then loads or shows that filter.
                    if (filterPopupWindow.isShowing())
                        filterPopupWindow.dismiss();
                    filterPosition = position;
                    resetfilter(filterPosition);
                    dropDownArrow.setSelected(false);
                    EPGFilterBean temp = (EPGFilterBean) adapview.getItemAtPosition(position);
                    selected_filter_title.setText(temp.title);
                    selected_filter_icon.setImageResource(temp.getSelectedDrawable());
                    filterEPGView(filterPosition);
                }
            });
            filterPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    dropDownArrow.setSelected(false);
                }
            });
        } else {
            selected_filter_title.setText(epgFilterList.get(this.filterPosition).title);
            selected_filter_icon.setImageResource(epgFilterList.get(this.filterPosition).getSelectedDrawable());
        }
    }

    private void resetfilter(int select) {
        // Marks only the chosen entry as selected and redraws the popup list.
        if (null != epgFilterList && epgFilterList.size() > 0) {
            for (int index = 0; index < epgFilterList.size(); index++) {
                if (select == index) {
                    epgFilterList.get(index).setSelected(true);
                } else {
                    epgFilterList.get(index).setSelected(false);
                }
            }
            filterAdapter.updateFilter(epgFilterList);
        }

    }

    @Override
    public void onScrollStopped(int selectedScrollView) {
        // Scroll stops only act in guide mode.
        if (isGuideView) {
            pageSelected = selectedScrollView;
            horizontalScrollView.setCenter(selectedScrollView);

            Analytics.epgScroll();

            // Example: page 5 gives a start of EPGStartTime / 1000 + 36000 seconds, ten hours
            // after the guide start.
            pageStartTime = EPGStartTime / 1000 + selectedScrollView * 120 * 60;
            // Page i is child i of container; the next page exists below index 167 and the
            // previous one from index 1.
            pageList = (ListView) container.getChildAt(selectedScrollView).findViewById(R.id.showTimings);
            if (selectedScrollView + 1 < 168) {
                pageNextList = (ListView) container.getChildAt(selectedScrollView + 1).findViewById(R.id.showTimings);
            }
            if (selectedScrollView - 1 >= 0) {
                pagePrevList = (ListView) container.getChildAt(selectedScrollView - 1).findViewById(R.id.showTimings);
            }

            SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date currentDate = new Date(EPGStartTime + timeoffset * 60 * 1000);
            Date date = new Date(EPGStartTime + selectedScrollView * 120 * 60 * 1000 + timeoffset * 60 * 1000);

            // The remembered date follows the active page for the calendar.
            currentScrolledDate = formatter.format(date);

            Calendar currentDatecalendar = GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"));
            currentDatecalendar.setTime(currentDate);

            Calendar datecalendar = GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"));
            datecalendar.setTime(date);

            // A different day shows that date and clears the gray footer text; the first day shows
            // Today and grays past blocks.
            if (currentDatecalendar.get(Calendar.DAY_OF_MONTH) != datecalendar.get(Calendar.DAY_OF_MONTH)) {
                if (isGuideView) {
                    whats_on_day.setText(formatter.format(date));
                    currentScrolledDate = formatter.format(date);
                } else {
                    whats_on_day.setText(R.string.whats_on_now);
                    currentScrolledDate = null;
                }
                removeGrayDates();
            } else {
                if (isGuideView) {
                    whats_on_day.setText(R.string.today);
                } else {
                    whats_on_day.setText(R.string.whats_on_now);
                }
                markDatesGray();
            }

            SimpleDateFormat timeformatter = new SimpleDateFormat("h:mm aa");
            timeformatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            time1.setText(timeformatter.format(new Date(EPGStartTime + selectedScrollView * 120 * 60 * 1000 + timeoffset * 60 * 1000)));
            time2.setText(timeformatter.format(new Date(EPGStartTime + (selectedScrollView * 120 * 60 * 1000 + 1800000) + timeoffset * 60 * 1000)));
            time3.setText(timeformatter.format(new Date(EPGStartTime + (selectedScrollView * 120 * 60 * 1000 + 3600000) + timeoffset * 60 * 1000)));
            time4.setText(timeformatter.format(new Date(EPGStartTime + (selectedScrollView * 120 * 60 * 1000 + 5400000) + timeoffset * 60 * 1000)));
            Calendar calendar = GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"));
            calendar.setTime(date);
            // Local hour of the page picks the footer block.
            int hour = calendar.get(Calendar.HOUR_OF_DAY) % 24;

            if (hour >= 0 && hour < 7) {
                footerButtonSelected(7);
            } else if (hour >= 7 && hour < 13) {
                footerButtonSelected(13);
            } else if (hour >= 13 && hour < 20) {
                footerButtonSelected(20);
            } else if (hour >= 20 && hour < 24) {
                footerButtonSelected(24);
            }

            switch (filterPosition) {
                case 0:
                    // Scrolling under the All filter drops the favorites and friends beans so they
                    // are requested again later.
                    epgFavoritesBean = epgFriendsBean = null;
                    if (selectedScrollView % 2 == 0) {
                        if (epgAllProgramsMap.containsKey(String.valueOf(pageStartTime))) {
                            // A cached block with fewer than MAXCHANNELS - 20 channels is
                            // requested again. Example: with 100 requested, a block of 79 channels
                            // triggers a new request.
                            if ((epgAllProgramsMap.get(String.valueOf(pageStartTime))).size() < (MAXCHANNELS - 20)) {
                                getEPGDetailsList(PreferenceUtils.getOperatorID(), getResources().getString(R.string.cable_provider_type),
                                        String.valueOf(pageStartTime), String.valueOf(0), String.valueOf(MAXCHANNELS), filterCriteria[filterPosition],
                                        "", String.valueOf(240), PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
                                        PreferenceUtils.getExtensionID(), true);
                            } else {
                                runOnUiThread(updateEPGView);
                            }
                        } else {
                            getEPGDetailsList(PreferenceUtils.getOperatorID(), getResources().getString(R.string.cable_provider_type),
                                    String.valueOf(pageStartTime), String.valueOf(0), String.valueOf(MAXCHANNELS), filterCriteria[filterPosition],
                                    "", String.valueOf(240), PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
                                    PreferenceUtils.getExtensionID(), true);
                        }
                    } else {
                        // odd pages share the data block fetched for the preceding even page
                        if (epgAllProgramsMap.containsKey(String.valueOf((pageStartTime - 7200)))) {
                            if ((epgAllProgramsMap.get(String.valueOf((pageStartTime - 7200)))).size() < (MAXCHANNELS - 20)) {
                                getEPGDetailsList(PreferenceUtils.getOperatorID(), getResources().getString(R.string.cable_provider_type),
                                        String.valueOf((pageStartTime - 7200)), String.valueOf(0), String.valueOf(MAXCHANNELS), filterCriteria[filterPosition],
                                        "", String.valueOf(240), PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
                                        PreferenceUtils.getExtensionID(), true);
                            } else {
                                runOnUiThread(updateEPGView);
                            }
                        } else {
                            getEPGDetailsList(PreferenceUtils.getOperatorID(), getResources().getString(R.string.cable_provider_type),
                                    String.valueOf((pageStartTime - 7200)), String.valueOf(0), String.valueOf(MAXCHANNELS), filterCriteria[filterPosition],
                                    "", String.valueOf(240), PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
                                    PreferenceUtils.getExtensionID(), true);
                        }
                    }
                    break;
                case 1:
                    if (null != AndroidUtils.getAccessToken() && AndroidUtils.getAccessToken().length() > 0) {
                        if (null == epgFavoritesBean) {
                            getEPGDetailsList(PreferenceUtils.getOperatorID(), getResources().getString(R.string.cable_provider_type),
                                    String.valueOf(pageStartTime), String.valueOf(0), String.valueOf(MAXCHANNELS), filterCriteria[filterPosition],
                                    "", String.valueOf(240), PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
                                    PreferenceUtils.getExtensionID(), true);
                        } else if (epgFavoritesBean.getData() == null || epgFavoritesBean.getData().getStarttime() == pageStartTime || epgFavoritesBean.getData().getStarttime() + 7200 == pageStartTime) {
                            runOnUiThread(updateEPGView);
                        } else {
                            // Fetching favorites for a new start drops the friends bean, and the
                            // friends branch below drops favorites.
                            epgFriendsBean = null;
                            getEPGDetailsList(PreferenceUtils.getOperatorID(), getResources().getString(R.string.cable_provider_type),
                                    String.valueOf(pageStartTime), String.valueOf(0), String.valueOf(MAXCHANNELS), filterCriteria[filterPosition],
                                    "", String.valueOf(240), PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
                                    PreferenceUtils.getExtensionID(), true);
                        }
                    }
                    break;
                case 2:
                    if (null != AndroidUtils.getAccessToken() && AndroidUtils.getAccessToken().length() > 0) {
                        if (null == epgFriendsBean) {
                            getEPGDetailsList(PreferenceUtils.getOperatorID(), getResources().getString(R.string.cable_provider_type),
                                    String.valueOf(pageStartTime), String.valueOf(0), String.valueOf(MAXCHANNELS), filterCriteria[filterPosition],
                                    "", String.valueOf(240), PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
                                    PreferenceUtils.getExtensionID(), true);
                        } else if (epgFriendsBean.getData() == null || epgFriendsBean.getData().getStarttime() == pageStartTime || epgFriendsBean.getData().getStarttime() + 7200 == pageStartTime) {
                            runOnUiThread(updateEPGView);
                        } else {
                            epgFavoritesBean = null;
                            getEPGDetailsList(PreferenceUtils.getOperatorID(), getResources().getString(R.string.cable_provider_type),
                                    String.valueOf(pageStartTime), String.valueOf(0), String.valueOf(MAXCHANNELS), filterCriteria[filterPosition],
                                    "", String.valueOf(240), PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
                                    PreferenceUtils.getExtensionID(), true);
                        }
                    }
                    break;
            }

            // Beyond page 84, seven days in, blocks before the active page are dropped; a failure
            // there is ignored.
            if (selectedScrollView > 84) {
                try {
                    clearEPGProgramsMap(pageSelected);
                } catch (Exception e) {

                }
            }
        }
    }

    public boolean scrollForFooterButton(int timeStart, int timeEnd) {

        // Both times are in local wall-clock form, as the offset has been added.
        long time = (EPGStartTime + timeoffset * 60 * 1000);
        long scrolledpageTime = (EPGStartTime + pageSelected * 120 * 60 * 1000 + timeoffset * 60 * 1000);
        Date scrolledPagedate = new Date(scrolledpageTime);
        Calendar calendar = GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTime(scrolledPagedate);
        int i = 0;
        // find the first two-hour page on the scrolled day that falls in the requested hour range
        for (i = 0; i < 168; i++) {
            Date date = new Date(time);
            Calendar calendar1 = GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"));
            calendar1.setTime(date);
            if (calendar1.get(Calendar.HOUR_OF_DAY) >= timeStart && calendar1.get(Calendar.HOUR_OF_DAY) < timeEnd && calendar1.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)) {
                break;
            }
            time = time + 120 * 60 * 1000;
        }
        boolean outOfBounds;
        // Returns true after scrolling to the found page. When no page matches, i ends at 168, no
        // child exists at that index and the result is false. Example: a guide starting at 10:30
        // local and the morning block give page 0.
        if (container != null && container.getChildCount() > i) {
            horizontalScrollView.smoothScrollTo(i * width, 0);
            onScrollStopped(i);
            horizontalScrollView.setActiveItem(i);
            outOfBounds = true;
        } else {
            outOfBounds = false;
        }
        return outOfBounds;
    }

    public void footerButtonSelected(int i) {
        Resources r = getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 270, r.getDisplayMetrics());
        // The highlight is 270 dp wide; each block sets its left margin and a 5 dp top margin.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) px, RelativeLayout.LayoutParams.WRAP_CONTENT);

        float leftpx = 0;
        switch (i) {
            case 7:
                leftpx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 115, r.getDisplayMetrics());
                int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, r.getDisplayMetrics());
                params.setMargins(early.getLeft() - (int) leftpx, top, 0, 0);

                activeBackgroundImage.setLayoutParams(params);
                previousSelected = 0;
                break;
            case 13:
                leftpx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, r.getDisplayMetrics());
                int top1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, r.getDisplayMetrics());
                params.setMargins(morning.getLeft() - (int) leftpx, top1, 0, 0);

                activeBackgroundImage.setLayoutParams(params);
                previousSelected = 1;
                break;
            case 20:
                leftpx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 107, r.getDisplayMetrics());
                int top2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, r.getDisplayMetrics());
                params.setMargins(afternoon.getLeft() - (int) leftpx, top2, 0, 0);
                activeBackgroundImage.setLayoutParams(params);
                previousSelected = 2;
                break;
            case 24:
                leftpx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, r.getDisplayMetrics());
                int top3 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, r.getDisplayMetrics());
                params.setMargins(primetime.getLeft() - (int) leftpx, top3, 0, 0);
                activeBackgroundImage.setLayoutParams(params);
                previousSelected = 3;
                break;

            default:
                break;
        }
        // Only the first call after attach or a zip change records its block in time and grays the
        // earlier blocks.
        if (firstTime) {
            time = i;
            markDatesGray();
        }

        firstTime = false;
    }

    /**
     * Clears the first-day flag and sets all four block labels back to white.
     */
    private void removeGrayDates() {
        bMarkDatesGray = false;
        early.setTextColor(Color.WHITE);
        morning.setTextColor(Color.WHITE);
        afternoon.setTextColor(Color.WHITE);
        primetime.setTextColor(Color.WHITE);
    }


    /**
     * Grays the blocks before the one recorded in time. Example: time 20 grays early and morning;
     * time 7 or 0 grays nothing.
     */
    private void markDatesGray() {
        bMarkDatesGray = true;
        if (time == 13) {
            early.setTextColor(Color.GRAY);
        } else if (time == 20) {
            early.setTextColor(Color.GRAY);
            morning.setTextColor(Color.GRAY);
        } else if (time == 24) {
            early.setTextColor(Color.GRAY);
            morning.setTextColor(Color.GRAY);
            afternoon.setTextColor(Color.GRAY);
        }
    }

    public void refreshData() {
        // Makes initEPGView restore the filter header after the reload.
        refreshed = true;
        resetfilter(this.filterPosition);
        // The what's-on grid and its bean are cleared so the grid is requested again.
        if (whatsOnGrid != null && (WhatsOnGridAdapter) whatsOnGrid.getAdapter() != null) {
            ((WhatsOnGridAdapter) whatsOnGrid.getAdapter()).clear();
            whatsOnBean = null;
        }
        if (epgAllProgramsMap != null) {
            epgAllProgramsMap.clear();
            // Dropping the cached blocks also resets the request size to 50 channels.
            MAXCHANNELS = 50;
        }
        epgAllBean = null;
        epgFavoritesBean = epgFriendsBean = null;
        // Nothing is requested while no live view exists.
        if (isWhatsOn) {
            if (!isGuideView) {
                requestData();
            } else {
                switch (this.filterPosition) {
                    case 0:
                        // The map has just been cleared, so this branch runs and the reply sets a
                        // new guide start.
                        if (null == epgAllProgramsMap || epgAllProgramsMap.isEmpty()) {
                            getEPGDetailsList(PreferenceUtils.getOperatorID(), getResources().getString(R.string.cable_provider_type), "",
                                    String.valueOf(0), String.valueOf(MAXCHANNELS), filterCriteria[filterPosition], "",
                                    String.valueOf(240), PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(), PreferenceUtils.getExtensionID(), true);
                        } else if (epgAllProgramsMap.containsKey(String.valueOf(pageStartTime))) {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    if (container != null && container.getChildCount() > pageSelected) {

                                        horizontalScrollView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                horizontalScrollView.smoothScrollTo(pageSelected * width, 0);
                                                horizontalScrollView.setActiveItem(pageSelected);
                                            }
                                        });
                                        onScrollStopped(pageSelected);
                                    }
                                }
                            });
                        } else {
                            getEPGDetailsList(PreferenceUtils.getOperatorID(), getResources().getString(R.string.cable_provider_type),
                                    String.valueOf(pageStartTime), String.valueOf(0), String.valueOf(MAXCHANNELS), filterCriteria[filterPosition],
                                    "", String.valueOf(240), PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
                                    PreferenceUtils.getExtensionID(), true);
                        }
                        break;
                    case 1:
                        // The favorites and friends beans were just set to null, so both of these
                        // cases request again.
                        if (null != epgFavoritesBean && null != epgFavoritesBean.getData() && epgFavoritesBean.getData().getChannels() != null) {
                            runOnUiThread(updateEPGView);
                        } else {
                            getEPGDetailsList(PreferenceUtils.getOperatorID(), getResources().getString(R.string.cable_provider_type),
                                    String.valueOf(pageStartTime), String.valueOf(0), String.valueOf(MAXCHANNELS), filterCriteria[filterPosition],
                                    "", String.valueOf(240), PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
                                    PreferenceUtils.getExtensionID(), true);

                            Analytics.epgSort("favorites");
                        }
                        break;
                    case 2:
                        if (null != epgFriendsBean && null != epgFriendsBean.getData() && epgFriendsBean.getData().getChannels() != null) {
                            runOnUiThread(updateEPGView);
                        } else {
                            getEPGDetailsList(PreferenceUtils.getOperatorID(), getResources().getString(R.string.cable_provider_type),
                                    String.valueOf(pageStartTime), String.valueOf(0), String.valueOf(MAXCHANNELS), filterCriteria[filterPosition],
                                    "", String.valueOf(240), PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
                                    PreferenceUtils.getExtensionID(), true);
                            Analytics.epgSort("fans");
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Marks a fresh attach, so the next footer selection records the starting block.
        firstTime = true;
        this.activity = (FragmentActivity) activity;
        try{
            // A host that is not a CommandSender leaves commandSender null.
            commandSender=(CommandSender) activity;
        }catch (Exception e) {

        }
    }

    @Override
    public void receiveCommand(Command command) {
        // After a login the whole screen reloads with the current filter.
        if(command.getCommandType() == Command.CommandType.LoggedIntoFacebook){
        	currentScrolledDate=null;  
        	Logger.log(TAG, "receiveCommand "+command.getCommandType());
        	runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
		        	refreshData();				
				}
			});
        }else if(command.getCommandType() == Command.CommandType.ZipCodeModified){
        	currentScrolledDate=null; 
        	Logger.log(TAG, "receiveCommand "+command.getCommandType());
        	runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					filterPosition =0;
		        	pageSelected=0;
		        	firstVisibleItem = 0;
		        	epgDetailsPanel.setVisibility(View.GONE);
		        	isPannelOpened = false;
		        	time =0;
		            firstTime = true;
		            removeGrayDates();
		            if(programbean != null){
		            	programbean.setSelected(false);
		            	((HomeScreen)activity).removeFansTab(true);
		            	((HomeScreen)activity).setSliderTabs(false, -1);
		            }
		        	refreshData();
				}
			});
        	
        }else if(command.getCommandType() == Command.CommandType.LogoutFromFacebook){
        	currentScrolledDate=null; 
        	Logger.log(TAG, "receiveCommand "+command.getCommandType());
        	runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					filterPosition =0;
		        	pageSelected=0;
		        	firstVisibleItem = 0;
		        	epgDetailsPanel.setVisibility(View.GONE);
		        	isPannelOpened = false;
		        	if(programbean != null){
		            	programbean.setSelected(false);
		            	((HomeScreen)activity).removeFansTab(true);
		            	((HomeScreen)activity).setSliderTabs(false, -1);
		            }
		        	refreshData();
					
				}
			});
        	
        }else if(command.getCommandType() == Command.CommandType.FavoritesModified){
        	if(whatsOnGrid != null&&((WhatsOnGridAdapter) whatsOnGrid.getAdapter()) != null){
        		runOnUiThread(new Runnable() {
    				
    				@Override
    				public void run() {
    					((WhatsOnGridAdapter) whatsOnGrid.getAdapter()).clear();
    					whatsOnBean = null;
    				}
    			});
        	}
        	
        	if(!isGuideView&&isWhatsOn) {
        		requestData();
            }
            // The bundle carries "isFavorite", "prID" and "showId"; the selected cell, show
            // details and cached blocks take the new flag.
            final Bundle bundle = command.getBundle();
            if(bundle!= null){
        	final boolean isFavorite = bundle.getBoolean("isFavorite");
        	final String prID = bundle.getString("prID");
        	final String showId = bundle.getString("showId");
        	runOnUiThread(new Runnable() {
        		
				@Override
				public void run() {
					try{
						if(programbean != null&&prID!=null&&prID.equalsIgnoreCase(programbean.getPrid())&&channels != null && channels.size() > 0){
	            			programbean.setIsfavourite(isFavorite);
	            		}
	            		if(showDetailBean != null&&showDetailBean.getData()!= null&&showDetailBean.getData().getPrograms()!=null&&showDetailBean.getData().getPrograms().get(0)!=null&&showId!=null&&((ShowDetailBean.Data.ShowDetail) showDetailBean.getData().getPrograms().get(0)).getShowid().equalsIgnoreCase(showId)){
	            			((ShowDetailBean.Data.ShowDetail) showDetailBean.getData().getPrograms().get(0)).setIsfavourite(isFavorite);
	            		}
	            		
	            		if( pageList != null&&((EPGGridAdapter) pageList.getAdapter()) != null&&isWhatsOn){
	            			pageList.post(new Runnable() {				
	            				@Override
	            				public void run() {
	            					((EPGGridAdapter) pageList.getAdapter()).notifyDataSetChanged();
	            				}
	            			});
	            		}
	            		updateProgramsMap(prID,showId,isFavorite);
					}catch (Exception e) {

					}
				}
			});
            }
           // Both filter beans are dropped so the next view of those filters requests fresh data.
           epgFavoritesBean = null;
           epgFriendsBean = null;
        }else if(command.getCommandType() == Command.CommandType.ReclickedLiveTVTab&&isWhatsOn){
       		 if(!ConnectionManager.isOnline(activity)){
        		 runOnUiThread(new Runnable() {
				
        			 @Override
        			 public void run() {
        				AndroidUtils.dismissSpinnerDialog();
        				AndroidUtils.showCustomDialog(activity,getString(R.string.network_error),getString(R.string.tv_explorer),false);
        			 }
        		 });
        	 }  else if(!isGuideView) {
                 requestData();
             }
                 else{
        		 switch (filterPosition) {
        		 // The All filter drops the active page's cached block before requesting it again.
        		 case 0:
        			 /** Removes the cached data for this page start time so a fresh request is made */
        			 if(epgAllProgramsMap.containsKey(String.valueOf(pageStartTime)))
        				 epgAllProgramsMap.remove(String.valueOf(pageStartTime));
        			 getEPGDetailsList(PreferenceUtils.getOperatorID(),getResources().getString(R.string.cable_provider_type), String.valueOf(pageStartTime), String.valueOf(0), String.valueOf(MAXCHANNELS), filterCriteria[filterPosition], "", String.valueOf(240), PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),PreferenceUtils.getExtensionID(),true);
        			 break;
        		 case 1:
        			 // Favorites and friends are requested again only when an access token exists.
        			 if(AndroidUtils.getAccessToken() != null&&AndroidUtils.getAccessToken().length()>0){
        				 runOnUiThread(new Runnable() {
        					 @Override
        					 public void run() {
        						 AndroidUtils.showProgressDialog(activity);
        					 }
        				 });
        				 getEPGDetailsList(PreferenceUtils.getOperatorID(),getResources().getString(R.string.cable_provider_type), String.valueOf(pageStartTime), String.valueOf(0), String.valueOf(MAXCHANNELS), filterCriteria[filterPosition], "", String.valueOf(240), PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),PreferenceUtils.getExtensionID(),true);
        			 }
        			 break;
        		 case 2:
        			 if(AndroidUtils.getAccessToken() != null&&AndroidUtils.getAccessToken().length()>0){
        				 runOnUiThread(new Runnable() {
        					 @Override
        					 public void run() {
        						 AndroidUtils.showProgressDialog(activity);
        					 }
        				 });
        				 getEPGDetailsList(PreferenceUtils.getOperatorID(),getResources().getString(R.string.cable_provider_type), String.valueOf(pageStartTime), String.valueOf(0), String.valueOf(MAXCHANNELS), filterCriteria[filterPosition], "", String.valueOf(240), PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),PreferenceUtils.getExtensionID(),true);
        			 }
        			 break;
        		 }
        	 }
        }
	}
    public long getCurrentTimeUTC(long startTime){
        Date date= new Date(startTime);
        Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        cal.setTime(date);
        // Rounds down to the half hour and clears seconds and milliseconds. Example: 10:47:12 UTC
        // becomes 10:30:00; 10:12 becomes 10:00.
        int min = cal.get(Calendar.MINUTE);
        if(min >= 30){
            min = 30;
        }else{
            min = 0;
        }
        cal.set(Calendar.MINUTE, min);
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.SECOND, 0);
        return cal.getTimeInMillis();
    }
	@Override
	public void dialogOk() {
		// The dialog listener's OK shows progress and toggles the favourite of the shown show.
		AndroidUtils.showProgressDialog(activity);
		AddOrRemoveFavourites();
	}
	
	@Override
	public void dialogCancel() {
		// Cancelling stops pending requests once a guide request has been made, and resets the
		// filter to All.
		if(dialogCallBackListener != null){
			cleanUp();
		}
	    if(epgFilterListView != null && filterAdapter != null){
			filterPosition =0;
    		resetfilter(filterPosition);
			EPGFilterBean temp = (EPGFilterBean) epgFilterListView.getItemAtPosition(filterPosition);
			if(temp != null){
			selected_filter_title.setText(temp.title);
			selected_filter_icon.setImageResource(temp.getSelectedDrawable());
			}
		}
		
	}
    private void facebookLoginCheck(){
		// With an access token the favourite toggles at once; otherwise a DetailsShareFragment
		// dialog opens with this as listener.
		if(AndroidUtils.getAccessToken() != null&&AndroidUtils.getAccessToken().length()>0){
			AddOrRemoveFavourites();
		}else{
			DetailsShareFragment loginFragment = new DetailsShareFragment("");
			loginFragment.setDialogListener(this);
			loginFragment.show(fManager, "login");
		}
	}
	private void AddOrRemoveFavourites(){
		if(screenBeeHttpManager == null){
			screenBeeHttpManager = new ScreenBeeHttpManager(activity.getApplicationContext(),ScreenBeeProtocols.getInstance(activity), this);
		}
		// A show that is not a favourite is added with its URL-encoded title and "public";
		// otherwise it is removed. Both need at least one detail entry.
		if(showDetailBean != null&&!isFavouriteShow()){
			if(showDetailBean != null && showDetailBean.getData() != null && showDetailBean.getData().getShowDetailList() != null && showDetailBean.getData().getShowDetailList().size() > 0 ){
				String title = AndroidUtils.getURLEncodedString(((ShowDetailBean.Data.ShowDetail) showDetailBean.getData().getShowDetailList().get(0)).getTitle());
				screenBeeHttpManager.addFavorite(((ShowDetailBean.Data.ShowDetail) showDetailBean.getData().getShowDetailList().get(0)).getShowid(), title, "public",PreferenceUtils.getUserName());
			}			
		}else{	
			if(showDetailBean != null && showDetailBean.getData() != null && showDetailBean.getData().getShowDetailList() != null && showDetailBean.getData().getShowDetailList().size() > 0 ){
				screenBeeHttpManager.removeFavorite(((ShowDetailBean.Data.ShowDetail) showDetailBean.getData().getShowDetailList().get(0)).getShowid(),PreferenceUtils.getUserName());
			}			
		}
	}
    private boolean isFavouriteShow(){
		// Returns the favourite flag of the first detail entry, or false when there is no bean,
		// data or list.
		boolean isShowFavourite = false;
		ShowDetailBean.Data.ShowDetail showDetail = null;
		if(showDetailBean != null){
			if(showDetailBean.getData() != null && showDetailBean.getData().getShowDetailList() != null)
				showDetail = (ShowDetailBean.Data.ShowDetail) showDetailBean.getData().getShowDetailList().get(0);
				
			if(showDetail != null){
				if(showDetail.isIsfavourite())
					isShowFavourite = true;
				else
					isShowFavourite = false;
			}
		}
		return isShowFavourite;
	}
 	private void updateProgramsMap(String prID,String showId,boolean isfavourite){
		int i,j;
		// The selected cell is updated only when its program id matches and channels are loaded;
		// the panel button follows while the panel is open.
		if(programbean != null&&prID!=null&&prID.equalsIgnoreCase(programbean.getPrid())&&channels != null && channels.size() > 0){
			programbean.setIsfavourite(isfavourite);
			if(isGuideView&&isPannelOpened){
				if(programbean.isIsfavourite()){
					((TextView)addToFavourites.findViewById(R.id.addToFavourites_text)).setText(R.string.remove_from_favorites);
					((ImageView)addToFavourites.findViewById(R.id.addToFavourites_image)).setImageResource(R.drawable.fav_orange);
				}else{
					((TextView)addToFavourites.findViewById(R.id.addToFavourites_text)).setText(R.string.add_to_favorites);
					((ImageView)addToFavourites.findViewById(R.id.addToFavourites_image)).setImageResource(R.drawable.fav_small_icon_normal);
				}
			}
		}
		// The show details entry is updated when its show id matches.
		if(showDetailBean != null&&showDetailBean.getData()!= null&&showDetailBean.getData().getPrograms()!=null&&showDetailBean.getData().getPrograms().get(0)!=null&&showId!=null&&((ShowDetailBean.Data.ShowDetail) showDetailBean.getData().getPrograms().get(0)).getShowid().equalsIgnoreCase(showId)){
			((ShowDetailBean.Data.ShowDetail) showDetailBean.getData().getPrograms().get(0)).setIsfavourite(isfavourite);
			if(isGuideView&&isPannelOpened){
				if(((ShowDetailBean.Data.ShowDetail) showDetailBean.getData().getPrograms().get(0)).isIsfavourite()){
					((TextView)addToFavourites.findViewById(R.id.addToFavourites_text)).setText(R.string.remove_from_favorites);
					((ImageView)addToFavourites.findViewById(R.id.addToFavourites_image)).setImageResource(R.drawable.fav_orange);
				}else{
					((TextView)addToFavourites.findViewById(R.id.addToFavourites_text)).setText(R.string.add_to_favorites);
					((ImageView)addToFavourites.findViewById(R.id.addToFavourites_image)).setImageResource(R.drawable.fav_small_icon_normal);
				}
			}
		}
		/**Updates the favourite status of the programs in the cached map */
		for (Map.Entry<String, ArrayList<EPGBean.Data.Channels>> entry : epgAllProgramsMap.entrySet()) {
		    Logger.log(TAG, entry.getKey());
		    ArrayList<EPGBean.Data.Channels> channelsEntry = entry.getValue();
				if(channelsEntry != null&&channelsEntry.size() >0){
					for(i=0;i<channelsEntry.size();i++){
						if(channelsEntry.get(i)!= null&&channelsEntry.get(i).getPrograms()!= null&&channelsEntry.get(i).getPrograms().size()>0){
							for(j=0;j<channelsEntry.get(i).getPrograms().size();j++){
								// Program ids are converted to show ids before comparing, so every
								// airing of the show in every cached block is updated.
								String programShowId = convertShowID(((EPGBean.Data.Channels.Programs) channelsEntry.get(i).getPrograms().get(j)).getShowid());
								if(showId != null && showId.equalsIgnoreCase(programShowId)){
									((EPGBean.Data.Channels.Programs) channelsEntry.get(i).getPrograms().get(j)).setIsfavourite(isfavourite);
								}
							}
						}
					}
				}
		}
		// The bound channel list gets the same update.
		for(i=0;i<channels.size();i++){
			for(j=0;j<channels.get(i).getPrograms().size();j++){
				String programShowId = convertShowID(((EPGBean.Data.Channels.Programs) channels.get(i).getPrograms().get(j)).getShowid());
				if(showId != null && showId.equalsIgnoreCase(programShowId)){
					((EPGBean.Data.Channels.Programs) channels.get(i).getPrograms().get(j)).setIsfavourite(isfavourite);
				}
			}	
		}
		// Redraws the active page after the flags change.
		if( pageList != null&&((EPGGridAdapter) pageList.getAdapter()) != null&&isWhatsOn){
			pageList.post(new Runnable() {				
				@Override
				public void run() {
					((EPGGridAdapter) pageList.getAdapter()).notifyDataSetChanged();
				}
			});
		}
	}
	/**Turns an episode id (EP...) into its show id (SH...0000)*/
	private String convertShowID(String showid){		
	    // Example: "EP0123456789" keeps characters 2 to 7 and becomes "SH0123450000". Ids not
	    // starting with "EP" come back unchanged; a null id throws NullPointerException.
	    StringBuffer ShowIdBuf = new StringBuffer();
		if(showid.startsWith("EP")){		
				ShowIdBuf.append("SH");
	            for(int i=2;i<(showid.length()-4);i++){	            	
	               ShowIdBuf.append(showid.charAt(i));	                
	            }
	            ShowIdBuf.append("0000");
	            showid = ShowIdBuf.toString();	
	    		return showid;	
		}
		else
			return showid;				
		}
	
	private void clearEPGProgramsMap(int pageSeleted){
		// Example: page 90 removes any blocks for pages 0 to 89.
		if(pageSeleted > 84){
			for(int i=0; i < pageSeleted;i++){
				/**Time Interval is 2 hrs,converting that to seconds  */
				if(epgAllProgramsMap.containsKey(String.valueOf((EPGStartTime/1000)+i*120*60))){
					epgAllProgramsMap.remove(String.valueOf((EPGStartTime/1000)+i*120*60));
				}
			}
		}
	}

    @Override
    public String getFragmentTag() {
        // Returns the class's simple name as this fragment's tag.
        return WhatsOnFragment.TAG;
    }

    // filter: 0 = all, 1 = favorites, 2 = friends
    private void filterEPGView(int filter) {
        // The All filter requests the active page when it is not cached, or rebinds from the map;
        // an empty map requests with an empty start time.
        switch (filter) {
            case 0:
                if (epgAllProgramsMap != null && !epgAllProgramsMap.isEmpty()) {
                    if (!epgAllProgramsMap.containsKey(String.valueOf(pageStartTime))) {
                        AndroidUtils.showProgressDialog(activity);
                        getEPGDetailsList(PreferenceUtils.getOperatorID(),
                                getResources().getString(R.string.cable_provider_type), String.valueOf(pageStartTime),
                                String.valueOf(0), String.valueOf(MAXCHANNELS), filterCriteria[filterPosition], "",
                                String.valueOf(240), PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
                                PreferenceUtils.getExtensionID(), true);
                        break;
                    }
                    runOnUiThread(updateEPGView);
                    break;
                }
                getEPGDetailsList(PreferenceUtils.getOperatorID(),
                        getResources().getString(R.string.cable_provider_type), "", String.valueOf(0),
                        String.valueOf(MAXCHANNELS), filterCriteria[filterPosition], "", String.valueOf(240),
                        PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(), PreferenceUtils.getExtensionID(),
                        true);
                break;
            case 1:
                // Favorites and friends need an access token, otherwise a login dialog opens; with
                // data cached they rebind, else they request and log the sort.
                if (AndroidUtils.getAccessToken() != null && AndroidUtils.getAccessToken().length() > 0) {
                    if (epgFavoritesBean != null && epgFavoritesBean.getData() != null
                            && epgFavoritesBean.getData().getChannels() != null
                            && epgFavoritesBean.getData().getChannels().size() > 0) {
                        runOnUiThread(updateEPGView);
                        break;
                    }
                    AndroidUtils.showProgressDialog(activity);
                    getEPGDetailsList(PreferenceUtils.getOperatorID(),
                            getResources().getString(R.string.cable_provider_type), String.valueOf(pageStartTime),
                            String.valueOf(0), String.valueOf(MAXCHANNELS), filterCriteria[filterPosition], "",
                            String.valueOf(240), PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
                            PreferenceUtils.getExtensionID(), true);
                    Analytics.epgSort("favorites");
                } else {
                    DetailsShareFragment favoritesShareFragment = new DetailsShareFragment("");
                    favoritesShareFragment.setDialogListener(this);
                    favoritesShareFragment.show(fManager, "DetailsShareFragment");
                }
                break;
            case 2:
                if (AndroidUtils.getAccessToken() != null && AndroidUtils.getAccessToken().length() > 0) {
                    if (epgFriendsBean != null && epgFriendsBean.getData() != null
                            && epgFriendsBean.getData().getChannels() != null
                            && epgFriendsBean.getData().getChannels().size() > 0) {
                        runOnUiThread(updateEPGView);
                        break;
                    }
                    AndroidUtils.showProgressDialog(activity);
                    getEPGDetailsList(PreferenceUtils.getOperatorID(),
                            getResources().getString(R.string.cable_provider_type), String.valueOf(pageStartTime),
                            String.valueOf(0), String.valueOf(MAXCHANNELS), filterCriteria[filterPosition], "",
                            String.valueOf(240), PreferenceUtils.getUserName(), AndroidUtils.getAccessToken(),
                            PreferenceUtils.getExtensionID(), true);
                    Analytics.epgSort("fans");
                } else {
                    DetailsShareFragment friendsShareFragment = new DetailsShareFragment("");
                    friendsShareFragment.setDialogListener(this);
                    friendsShareFragment.show(fManager, "DetailsShareFragment");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Marks the view as gone, which stops refreshData and commands from acting.
        isWhatsOn = false;
        if (whatsOnInstance == this) {
            whatsOnInstance = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Detaching also clears the flag, as onDestroyView does.
        isWhatsOn = false;
    }


    private void showEPGCellDeatils(EPGBean.Data.Channels.Programs programbean, EPGBean.Data.Channels.Channel channel) {

        epgDetailsPanel.setVisibility(View.VISIBLE);
        noImageText.setVisibility(View.GONE);
        isPannelOpened = true;
        // The duration is parsed as minutes; text that is not a number throws
        // NumberFormatException. Example: 90 gives "1HR 30MIN", 120 gives "2HR ", 60 gives "60MIN"
        // and 45 gives "45MIN".
        final int duration = Integer.valueOf((programbean.getDuration()));
        String dur = "";
        if (duration > 60) {
            dur = dur + String.valueOf(duration / 60) + "HR ";
            if (duration % 60 > 0) {
                dur += String.valueOf(duration % 60) + "MIN";
            }
        } else {
            dur = dur + String.valueOf(duration) + "MIN";
        }
        // Air date and duration are joined with ", " and shown in two places.
        final String foramattedAirDate = getFormattedAirDate(programbean
                .getAiringtime()) + ", " + dur;

        showTitle.setText(programbean.getTitle());
        channelNameNumber.setText(channel.getNumber() + " "
                + channel.getName());
        showTime_Detail
                .setText(foramattedAirDate);
        originalDate.setText("Original Airdate: "
                + foramattedAirDate);
        titleDescription.setText(programbean.getEpisodetitle());


        showimagedetail.setScaleType(ImageView.ScaleType.FIT_XY);
        showimagedetail
                .setImageResource(R.drawable.detail_default_land);

        // Redraws the active page so the selected cell shows as selected.
        epgGridAdapter.notifyDataSetChanged();

        if (programbean.isIsfavourite()) {
            ((TextView) addToFavourites.findViewById(R.id.addToFavourites_text)).setText(R.string.remove_from_favorites);
            ((ImageView) addToFavourites.findViewById(R.id.addToFavourites_image)).setImageResource(R.drawable.fav_orange);
        } else {
            ((TextView) addToFavourites.findViewById(R.id.addToFavourites_text)).setText(R.string.add_to_favorites);
            ((ImageView) addToFavourites.findViewById(R.id.addToFavourites_image)).setImageResource(R.drawable.fav_small_icon_normal);
        }

        // Details already held for the same show are shown at once; otherwise they are requested
        // and dataReceived fills the panel.
        if (showDetailBean != null
                && showDetailBean.getData() != null
                && showDetailBean.getData().getShowDetailList() != null
                && showDetailBean.getData().getShowDetailList().size() > 0
                && (programbean.getShowid()).equals(((ShowDetailBean.Data.ShowDetail) showDetailBean
                .getData().getShowDetailList().get(0)).getShowid())) {
            titleDescription.setVisibility(View.VISIBLE);
            titleDescription.setText(programbean.getEpisodetitle());
            description.setVisibility(View.VISIBLE);
            description.setText(((ShowDetailBean.Data.ShowDetail) showDetailBean
                    .getData().getShowDetailList().get(0)).getDesc());
            String baseUrl = ((ShowDetailBean.Data.ShowDetail) showDetailBean
                    .getData().getShowDetailList().get(0)).getThumbnailurl();
            new ImageDownloader(activity).downloadImage(baseUrl, null, this);
        } else {
            if (screenBeeHttpManager == null) {
                screenBeeHttpManager = new ScreenBeeHttpManager(activity.getApplicationContext(), ScreenBeeProtocols.getInstance(activity), this);
            }
            if (programbean != null) {
                screenBeeHttpManager.getShowDetailList(PreferenceUtils.getUserName(), String.valueOf(programbean.getPrid()), programbean.getShowid(),
                        "programs", PreferenceUtils.getOperatorID(), AndroidUtils.getAccessToken());
            }
        }
	
        // Posts a scroll back to the active page after the panel changes the layout.
        if (horizontalScrollView != null) {
            horizontalScrollView.post(new Runnable() {
                @Override
                public void run() {
                    horizontalScrollView.smoothScrollTo(pageSelected * width, 0);
                }
            });
        }
  
    }

    @Override
    public void imageDownloaded(Bitmap bitmap) {
        // A failed download shows the default image and the no-image text.
        if (bitmap == null) {
            showimagedetail
                    .setImageResource(R.drawable.detail_default_land);
            noImageText.setVisibility(View.VISIBLE);
        } else {
            noImageText.setVisibility(View.GONE);
            int bwidth = bitmap.getWidth();
            int bheight = bitmap.getHeight();

            // Portrait images are fitted inside the view; landscape ones are stretched to fill it.
            if (bwidth < bheight) {
                showimagedetail.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                showimagedetail.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            showimagedetail.setImageBitmap(bitmap);
        }

    }

    private void doUserRegistration() {
        // Registers every user except "guest" with a new manager; failures are ignored.
        if (!PreferenceUtils.getUserName().equals("guest")) {
            ScreenBeeHttpManager screenBeeHttpManager = null;
            try {
                screenBeeHttpManager = new ScreenBeeHttpManager(activity,
                        ScreenBeeProtocols.getInstance(activity), this);
                screenBeeHttpManager.doUserRegistration(PreferenceUtils.getUserName(),
                        PreferenceUtils.getUserName(), "facebook", AndroidUtils.getAccessToken(),
                        PreferenceUtils.getProfileName(), "");
            } catch (Exception e) {
            }

        }
    }

    public void handleCalendarEvent() {
        // The calendar icon toggles the calendar open or closed.
        if (!isCalenderOpen) {
            dialogCaldroidFragment = new CaldroidFragment();
            dialogCaldroidFragment.setCaldroidListener(new CaldroidListener() {
                @Override
                public void onSelectDate(Date date, View arg1) {
                    // A chosen day other than the guide's first day leads to a page jump when
                    // daysToScroll is between 1 and 12, and to a dialog when it is outside.
                    final Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    prevDate = cal.getTime();
                    prevView = arg1;
                    final Date todayDate = new Date(EPGStartTime + (timeoffset * 60 * 1000));
                    Calendar calendar2 = GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"));
                    calendar2.setTime(todayDate);
                    if (calendar2.get(Calendar.DAY_OF_YEAR) != cal.get(Calendar.DAY_OF_YEAR)) {
                        long timeDiff = cal.getTimeInMillis() - calendar2.getTimeInMillis();
                        Calendar tempDateCal = Calendar.getInstance();
                        tempDateCal.setTimeInMillis(timeDiff);

                        // daysToScroll is the day-of-month field of a calendar set to the
                        // millisecond difference.
                        int  daysToScroll = tempDateCal.get(Calendar.DAY_OF_MONTH);
                        Calendar calendar3 = Calendar.getInstance();
                        calendar3.setTimeInMillis(cal.getTimeInMillis());
                        int MaxDaysInMonth = calendar3.get(Calendar.DAY_OF_YEAR);
                        Calendar mCalendar = Calendar.getInstance(TimeZone
                                .getTimeZone("GMT"));
                        if (daysToScroll > 0 && daysToScroll < 13) {
                            dialogCaldroidFragment.setSelectedDates(prevDate, prevDate);
                            dialogCaldroidFragment.refreshView();
                            scrollToSelectedDate(daysToScroll);
                            calendarLayout.setVisibility(View.GONE);
                            calendarIcon.setImageResource(R.drawable.calendar_icon);
                            dialogCaldroidFragment.dismiss();
                            isCalenderOpen = false;
                        } else {
                            AndroidUtils
                                    .showCustomDialog(activity,
                                            "Program info for this date is not available.",
                                            getString(R.string.tv_explorer), false);
                        }
                    } else {
                        // Choosing the first day jumps to that day's page in the current time slot
                        // and closes the calendar.
                        scrollToSelectedDate(0);
                        calendarLayout.setVisibility(View.GONE);
                        calendarIcon.setImageResource(R.drawable.calendar_icon);
                        dialogCaldroidFragment.dismiss();
                        isCalenderOpen = false;
                    }
                }
            });

            // Setup arguments
            Date date = new Date(currentDateForCalendar);
            // Saved calendar state is restored when present; otherwise month, year and options are
            // set as arguments.
            if (state != null) {
                dialogCaldroidFragment.restoreDialogStatesFromKey(
                        activity.getSupportFragmentManager(), state,
                        "DIALOG_CALDROID_SAVED_STATE", "CALDROID_DIALOG_FRAGMENT");
                Bundle args = dialogCaldroidFragment.getArguments();
                if (args == null) {
                    args = new Bundle();
                    dialogCaldroidFragment.setArguments(args);
                }
            } else {
                // Setup arguments
                Bundle bundle = new Bundle();
                // Date months count from 0 and years from 1900, so 1 and 1900 are added.
                bundle.putInt("month", date.getMonth() + 1);
                bundle.putInt("year", date.getYear() + 1900);
                bundle.putBoolean("enableSwipe", false);
                bundle.putBoolean("sixWeeksInCalendar", true);
                bundle.putBoolean("enableClickOnDisabledDates", true);

                dialogCaldroidFragment.setArguments(bundle);
            }

            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            System.out.println("Calender: " + cal);
            ArrayList<DateTime> selectedDate = new ArrayList<DateTime>();
            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(date);
            Date d = cal2.getTime();
            // Dates run from the guide's first day to 11 days later, twelve days in all, matching
            // the twelve days the jump accepts.
            int daymax = 11;
            cal2.add(Calendar.DAY_OF_MONTH, daymax);
            Date newd = cal2.getTime();
            DateTime dt = CalendarHelper.convertDateToDateTime(date);
            selectedDate.add(dt);
            dialogCaldroidFragment.setMinDate(date);
            dialogCaldroidFragment.setMaxDate(newd);

            dialogCaldroidFragment.refreshView();
            FragmentTransaction t = activity.getSupportFragmentManager()
                    .beginTransaction();
            // The calendar is put into the calendar layout, which is shown with the active icon.
            t.replace(R.id.calendar1, dialogCaldroidFragment);
            t.commit();

            calendarLayout.setVisibility(View.VISIBLE);
            calendarIcon.setImageResource(R.drawable.calendar_icon_active);

            if (dialogCaldroidFragment.getDatePagerAdapters() != null) {
                int po = dialogCaldroidFragment.getDatePagerAdapters().size();
            }

            // The day last scrolled to is preselected when one is remembered.
            if (currentScrolledDate != null) {
                dialogCaldroidFragment.setSelectedDates(new Date(currentScrolledDate), new Date(currentScrolledDate));
                dialogCaldroidFragment.refreshView();
            }

            isCalenderOpen = true;

        } else {
            // Closing hides the layout, resets the icon and dismisses the calendar.
            isCalenderOpen = false;
            calendarLayout.setVisibility(View.GONE);
            calendarIcon.setImageResource(R.drawable.calendar_icon);
            dialogCaldroidFragment.dismiss();
        }
    }

    /**
     * our class to take care of the filters for epg.
     *
     */
    private class EPGFilterAdapter extends BaseAdapter {
        /**
         * Holds the same list the fragment changes, so selection marks set by resetfilter show
         * after a redraw.
         */
        ArrayList<EPGFilterBean> filterlist;

        public EPGFilterAdapter(ArrayList<EPGFilterBean> list) {
            filterlist = list;
        }

        @Override
        public int getCount() {
            // Always three entries, one per filter.
            return filterlist.size();
        }


        public void updateFilter(ArrayList<EPGFilterBean> list) {
            filterlist = list;
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return filterlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0.
            return 0;
        }

        @Override
        public View getView(final int pos, View convertView, ViewGroup parent) {
            // Each row is inflated anew with a fixed height from a dimension.
            View filteritem = LayoutInflater.from(activity).inflate(R.layout.epg_filter_list_item, null);
            filteritem.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.epg_filter_list_item_height)));
            TextView titleTv = (TextView) filteritem.findViewById(R.id.title);
            ImageView iconIv = (ImageView) filteritem.findViewById(R.id.title_icon);
            titleTv.setText(filterlist.get(pos).title);
            iconIv.setImageResource(filterlist.get(pos).getNormalDrawable());
            // The selected entry shows white text and its active icon; the others keep their
            // normal icon.
            if (filterlist.get(pos).isSelected()) {
                titleTv.setTextColor(getResources().getColor(R.color.white));
                iconIv.setImageResource(filterlist.get(pos).getSelectedDrawable());
            }
            return filteritem;
        }
    }

}
