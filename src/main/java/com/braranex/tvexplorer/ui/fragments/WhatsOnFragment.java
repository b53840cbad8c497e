package com.braranex.tvexplorer.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braranex.caldroid.lib.CaldroidFragment;
import com.braranex.commands.CommandSender;
import com.braranex.commands.OnCommandReceivedListener;
import com.braranex.logger.Logger;
import com.braranex.networking.HttpManagerListener;
import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.customviews.EPGHorizontalScrollView;
import com.braranex.tvexplorer.customviews.OnScrollStateChangedListener;
import com.braranex.tvexplorer.imagedownload.ImageDownloader;
import com.braranex.tvexplorer.models.EPGBean;
import com.braranex.tvexplorer.models.FavoriteAddBean;
import com.braranex.tvexplorer.models.FavoriteRemoveBean;
import com.braranex.tvexplorer.models.ShowDetailBean;
import com.braranex.tvexplorer.models.WhatsOnBean;
import com.braranex.tvexplorer.net.ScreenBeeHttpManager;
import com.braranex.tvexplorer.ui.adapter.EPGChannelAdapter;
import com.braranex.tvexplorer.ui.adapter.EPGGridAdapter;
import com.braranex.tvexplorer.ui.adapter.WhatsOnGridAdapter;
import com.braranex.tvexplorer.ui.interfaces.DialogCallBackListener;
import com.braranex.tvexplorer.ui.interfaces.UICallFlow;
import com.braranex.tvexplorer.utils.AndroidUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;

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
	 * End hours (exclusive) of the four parts of the day. They serve both as range bounds and as
	 * the ids passed to footerButtonSelected.
	 */
	private static final int PRIMETIME = 24;

	private static final int AFTERNOON = 20;

	private static final int MORNING = 13;

	private static final int EARLY = 7;

	static final int CHANNELSTARTINDEX = 0;

	static final int EPG_FILTER_CONSTANT_ALL = 0;

	static final int EPG_FILTER_CONSTANT_MYFAVORITES = 1;

	static final int EPG_FILTER_CONSTANT_FRIENDS = 2;

	/**
	 * Indexed by the EPG_FILTER_CONSTANT_* values 0, 1 and 2, so the order must match them.
	 */
	static final String[] filterCriteria = {"all", "myfavorites", "friendslike"};

	private Button goToShowDetails;

	private boolean refreshed;

	private RelativeLayout footerLatout3;

	private TextView hdSwitch;

	private ImageView hdSwitchDiv;

	private boolean hdSelected;

	private static  WhatsOnFragment whatsOnInstance;

	private FragmentActivity activity;

	protected View prevView;

	protected Date prevDate;

	ListView pageList;

	ListView pageNextList;

	ListView pagePrevList;

	LinearLayout whatsonRootLayout;

	GridView whatsOnGrid;

	// WhatsOnBean contains data retrieved
	WhatsOnBean whatsOnBean;

	EPGBean epgAllBean;

	EPGBean epgFavoritesBean;

	EPGBean epgFriendsBean;

	TextView whats_on_day;

	PopupWindow filterPopupWindow;

	WhatsOnGridAdapter adapter;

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

	String msoId, operatorId;

	private long EPGStartTime = 0;

	private int offset;

	/**
	 * Minutes. Both time calculations above multiply it by 60,000 to get milliseconds.
	 */
	public static int timeoffset;

	// current selected in dropdown
	private int filterPosition;

	public String currentDateForCalendar;

	public String currentScrolledDate;

	private EPGChannelAdapter epgChannelAdapter;

	private EPGGridAdapter epgGridAdapter;

	private EPGGridAdapter epgPrevPageAdapter;

	private EPGGridAdapter epgNextPageAdapter;

	private HashMap<String, ArrayList<EPGBean.Data.Channels>> epgAllProgramsMap;

	protected EPGBean.Data.Channels.Programs previousProgramBean;

	private ArrayList<EPGBean.Data.Channels> channels = new ArrayList<EPGBean.Data.Channels>();

	private int pageSelected = 0;

	private long pageStartTime = 0;

	public RelativeLayout epgDetailsPanel;

	private FavoriteAddBean favoriteAddBean;

	private FavoriteRemoveBean favoriteRemoveBean;

	private ImageView close;

	private LinearLayout addToFavourites;

	private ShowDetailBean showDetailBean;

	private TextView showTime_Detail;

	private EPGBean.Data.Channels.Programs programbean;

	private TextView channelNameNumber;

	private EPGBean.Data.Channels.Channel channel;

	private TextView showTitle;

	private EPGHorizontalScrollView horizontalScrollView;

	private TextView description;
	private TextView titleDescription;

	private TextView originalDate;

	private ImageView showimagedetail;

	private ImageView activeBackgroundImage;

	protected CaldroidFragment dialogCaldroidFragment;

	private FragmentManager fManager;

	DialogCallBackListener dialogCallBackListener;

	private ListView channelListView;

	private Bundle state;

	private int firstVisibleItem;

	private View root;

	private LinearLayout linearLayout;

	protected MotionEvent evnt;

	private TextView noImageText;

	private ScreenBeeHttpManager screenBeeHttpManager;

	CommandSender commandSender;

	private LinearLayout container;

	public static float cellMultiplier = 0;

	int itemWidth = 0;// itemWidth of each cells

	int width = 0;

	int height = 0;

	int filter = EPG_FILTER_CONSTANT_ALL;

	int MAXCHANNELS = 50;

	private static final int MAXIMUM_EPG_SLOTS = 168;

	int verticalPagingThreshold = 20;

	// To check whether details panel is opened or closed
	private boolean isPannelOpened = false;

	private boolean isWhatsOn = false;

	boolean isGuideView;

	protected boolean isCalenderOpen = false;

	private boolean firstTime = false;

	private boolean bMarkDatesGray  = false;

	private boolean isHDEnabled=true;

	private int previousSelected=0;

	private int time;

	private int windowwidth;


	/**
	 * Runnable that shows the programs of the WhatsOnBean in the grid.
	 */
	Runnable populateGrid = new Runnable() {

		@Override
		public void run() {
			try {
				// Dismissed before any branch, so the spinner closes whether the list is filled, a
				// dialog is shown or an exception is swallowed.
				AndroidUtils.dismissSpinnerDialog();
				if (adapter != null && whatsOnBean != null
						&& whatsOnBean.getData() != null
						&& whatsOnBean.getData().getPrograms() != null) {
					// An empty program list shows a dialog and leaves the adapter's current list
					// unchanged.
					if (whatsOnBean.getData().getPrograms().size() == 0) {
						AndroidUtils
								.showCustomDialog(
										activity,
										getString(R.string.No_operators_available_for_zip_code),
										getString(R.string.tv_explorer), false);
					} else
						adapter.updateList(whatsOnBean.getData().getPrograms());
				} else {
					// Missing data is reported to the user only for response code "E000". A null
					// bean only falls back to the plain background.
					if (whatsOnBean != null) {
						Logger.log(TAG, whatsOnBean.getResponsemessage());
						if (whatsOnBean != null && whatsOnBean.getResponsecode() != null
								&& whatsOnBean.getResponsecode().equals("E000"))
							AndroidUtils.showCustomDialog(activity,
									getString(R.string.no_data_found),
									getString(R.string.error), false);
					} else {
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
				// If no page views have been built yet, they are built. Otherwise the existing
				// pages are kept and only scrolled to pageSelected.
				if (horizontalScrollView == null
						|| horizontalScrollView.getChildAt(0) == null
						|| ((LinearLayout) horizontalScrollView.getChildAt(0))
								.getChildCount() == 0) {
					initEPGViews(root);
				} else {
					if (horizontalScrollView != null) {
						// Posting delays the scroll until the view has handled its pending work,
						// so the scroll uses laid-out sizes.
						horizontalScrollView.post(new Runnable() {
							@Override
							public void run() {

								// Each page is one width wide, so page n starts at n × width
								// pixels.
								horizontalScrollView.smoothScrollTo(
										pageSelected * width, 0);
								horizontalScrollView
										.setActiveItem(pageSelected);
								// Called directly so the newly selected page is handled without
								// waiting for a scroll-state callback.
								onScrollStopped(pageSelected);
							}
						});
					}
				}
				// Each page spans two hours; the labels mark its half-hour steps
				SimpleDateFormat sdf = new SimpleDateFormat("h:mm aa");
				// Formatting in UTC keeps the device time zone out of the labels, so the only
				// shift applied is timeoffset.
				sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
				// Page p starts p × 120 min after EPGStartTime, and timeoffset is in minutes. For
				// example, page 2 with timeoffset −300 gives 14,400,000 − 18,000,000 ms, so the
				// first label is 1 h before EPGStartTime.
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

				// Only page 0 gets the "today" or "what's on now" heading. On other pages the
				// current text is left as it is.
				if (pageSelected == 0) {

					if (isGuideView)
						whats_on_day.setText(R.string.today);
					else
						whats_on_day.setText(R.string.whats_on_now);

				}

				// Uses the guide start, not the selected page, with the same minute offset and UTC
				// calendar as the time labels.
				Date datex = new Date(EPGStartTime+ (timeoffset) * 1000 * 60);
				Calendar instnace = GregorianCalendar
						.getInstance(TimeZone.getTimeZone("UTC"));
				instnace.setTime(datex);

				// Highlight the footer button for the part of the day the guide starts in
				int startMin = instnace.get(Calendar.HOUR_OF_DAY) % 24;
				// Hours 0–6 select EARLY, 7–12 MORNING, 13–19 AFTERNOON and 20–23 PRIMETIME. For
				// example, a guide starting at 09:30 after the offset selects MORNING.
				if (startMin >= 0 && startMin < EARLY) {
					footerButtonSelected(EARLY);
				} else if (startMin >= EARLY && startMin < MORNING) {
					footerButtonSelected(MORNING);
				} else if (startMin >= MORNING && startMin < AFTERNOON) {
					footerButtonSelected(AFTERNOON);
				} else if (startMin >= AFTERNOON && startMin < PRIMETIME) {
					footerButtonSelected(PRIMETIME);
				}

				// The flag is cleared at once, so the filter title and icon are restored only once
				// per refresh. filterPosition must be a valid index into epgFilterList.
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
				// Reopens the details panel for the stored program after the grid is rebuilt, but
				// only while the panel is marked open.
				if (isPannelOpened && programbean != null && channel != null) {
					showEPGCellDeatils(programbean, channel);
				}

			} catch (Exception e) {
			}

			// This sits outside the try, so the spinner is dismissed 1200 ms later even if the
			// steps above threw.
			root.postDelayed(new Runnable() {

				@Override
				public void run() {
					AndroidUtils.dismissSpinnerDialog();
				}
			}, 1200);

		}
	};

}
