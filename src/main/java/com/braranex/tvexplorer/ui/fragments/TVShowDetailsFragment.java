/*
 * Shows the detail screen for one TV show and lets the user set reminders and calendar entries for
 * its episodes. Show-level facts come from the ShowDetailBean passed to a constructor and are
 * drawn at once; season and episode data are requested over the network and arrive in
 * dataReceived, which posts runnables to the UI thread based on message.arg1. The chosen episode
 * is kept in selectedEpisode, together with the HD/SD flags, and drives the on-demand and linear
 * panels. Reminder result runnables write reminder ids back into that episode's channel entries.
 * onAttach must run before onCreateView, because fragmentActivity and imageDownloader are used
 * while views are bound.
 */
package com.braranex.tvexplorer.ui.fragments;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braranex.commands.Command;
import com.braranex.commands.CommandSender;
import com.braranex.commands.OnCommandReceivedListener;
import com.braranex.networking.HttpManagerListener;
import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.customviews.SeasonSpinner;
import com.braranex.tvexplorer.imagedownload.ImageDownloader;
import com.braranex.tvexplorer.models.BeanInfo;
import com.braranex.tvexplorer.models.EPGBean;
import com.braranex.tvexplorer.models.EpisodesBean;
import com.braranex.tvexplorer.models.ReminderConfiguration;
import com.braranex.tvexplorer.models.ReminderCreateBean;
import com.braranex.tvexplorer.models.ReminderRemoveBean;
import com.braranex.tvexplorer.models.ReminderUpdateBean;
import com.braranex.tvexplorer.models.SearchShowsBean;
import com.braranex.tvexplorer.models.SeasonEpisodeBean;
import com.braranex.tvexplorer.models.ShowDetailBean;
import com.braranex.tvexplorer.models.VODBean;
import com.braranex.tvexplorer.models.WhatsOnBean;
import com.braranex.tvexplorer.net.DataParser;
import com.braranex.tvexplorer.net.ScreenBeeHttpManager;
import com.braranex.tvexplorer.net.ScreenBeeProtocols;
import com.braranex.tvexplorer.ui.adapter.TVShowSeason;
import com.braranex.tvexplorer.ui.adapter.TVShowSeasonAdapter;
import com.braranex.tvexplorer.ui.interfaces.DialogCallBackListener;
import com.braranex.tvexplorer.ui.interfaces.UICallFlow;
import com.braranex.tvexplorer.utils.AndroidUtils;
import com.braranex.tvexplorer.utils.DateFormatter;
import com.braranex.tvexplorer.utils.PreferenceUtils;
import com.braranex.tvexplorer.utils.PushNotificationUtils;
import com.localytics.android.Analytics;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own UICallFlow (getUiControls, initialize, requestData), its own
 * HttpManagerListener for network results and errors, and the click listener for every view that
 * registers `this` in getUiControls. Data moves in one direction: constructor beans, then a
 * network request, then dataReceived, then a UI runnable, then a view update.
 */
public class TVShowDetailsFragment extends BaseFragment implements UICallFlow, HttpManagerListener, OnCommandReceivedListener, View.OnClickListener {
	
	private static final String TAG = TVShowDetailsFragment.class.getSimpleName();
	/**
	 * Selector values passed to showCompleteReviews to choose which review dialog opens. They are
	 * compared only inside that switch, so any two distinct ints would work.
	 */
	private static final int ROTTEN_TOMATOES = 1;
	private static final int COMMON_SENSE_MEDIA = 2;
	
	/**
	 * Only one of these four source beans is set, by whichever constructor was used.
	 * getSeasonDetailList checks them in a fixed order (whatsOn, EPG, search, VOD items) to find
	 * the program id for the season request. With the no-argument constructor none is set and no
	 * season request is sent.
	 */
	private EPGBean.Data.Channels.Programs epgProgramBean;
	private ShowDetailBean showDetailBean;
	private SearchShowsBean.Data.Programs searchProgramBean;
	private VODBean.Data.Groups.Categories.Items items;
	private WhatsOnBean.Data.Programs whatsOnProgramBean;
			
	private FragmentActivity fragmentActivity;
	private ImageDownloader imageDownloader;
	
	private View show_details;
	private TextView no_detail_available;
	private TextView emptyView;
	
	private ImageView posterImage;
	private ImageView onDemandRibbon;
	private ImageView linearRibbon;
	private TextView noImageText;
	private TextView show_season_count;
	private TextView show_episode_count;
	private TextView generLable;
	private TextView generType;
	private ImageView criticsIcon;
	private ImageView audienceIcon;
	
	private View scorePanel;
	private View provider1;
	private View provider2;
	
	private TextView age;
	private TextView commonSenseRating;
	
	private TextView criticScore;
	private TextView audienceScore;
	
	private TextView show_detail_description;	
	private TextView more;
	/**
	 * Expanded state of the show description, toggled by the "more" link. MAX_LINES is the
	 * collapsed line limit for both the show description and the episode description.
	 */
	boolean isExpanded;
	private int MAX_LINES = 2;
	
	/**
	 * Tab state for the season spinners. previousSpinner is the tab drawn as active,
	 * currentSpinner is the last tab touched, and prevToPrevSpinner is the tab that was active
	 * before that touch. prevToPrevSpinner is reset to its header row when an episode is picked in
	 * another tab.
	 */
	private RelativeLayout seasonButtonsPanel;
	private SeasonSpinner previousSpinner;
	protected SeasonSpinner currentSpinner;
	protected SeasonSpinner prevToPrevSpinner;
	private Button allSeasonsButton;
    HorizontalScrollView horizontalScrollView;
    ImageView rightArrow;
    ImageView leftArrow;
    /**
     * Largest horizontal scroll offset for the tab strip, recomputed on each
     * horizontalScrollControl call from the strip's child width minus the scroll view's own width.
     */
    int maxScrollX;
	private RelativeLayout relativeLayout;
	private RelativeLayout episodeDetails;
	private TextView episodeName;
	private TextView seasonNumber; 
	private TextView episodeNumber;
	private TextView episodeRuntime;
	private TextView episodeAiringTime;
	private TextView episodeDescription;
	private ImageView episodeThumbnail;
	private ImageView episodeRating;
	private ImageView episodeRibbon;
	private ImageView episodeRibbonLinear;
	private TextView episodeDescriptionMore;
	private TextView aired;
	private LinearLayout onDemandDetails;
	private LinearLayout linearDetails;
	private ImageView onDemandChannelLogo;
	private ImageView linearChannelLogo;
	private TextView linearChannelNumber;
	private TextView onDemandChannelNumber;
	private TextView ondemand_channel_name;
	private TextView linear_channel_name;
	/**
	 * The value -1 in the two indices means no episode has been chosen yet. populateSeasonDetails
	 * fills them with the recommended episode or falls back to the last episode, and spinner
	 * selections overwrite them later. totalEpisodesCount is reset and summed on each season-data
	 * run.
	 */
	boolean isEpisodeDescriptionExpanded;
	private int totalEpisodesCount = 0;
	private int currentSeasonIndex = -1;
	private int currentEpisodeIndex = -1;
	
	/**
	 * Holds the showid of the EPG or What's On bean passed in. populateSeasonDetails treats it as
	 * an episode id, and matches it only when it starts with "EP".
	 */
	private String recommendedEpisodeID = "";
	
	private ImageView hdSwitchOnDemand;
	private ImageView hdSwitchLinear;
	private ImageView linearReminder;
	private View linearReminderPanel;
	private ImageView onDemandReminder;
	private View onDemandReminderPanel;
	private ImageView linearCalendar;
	private View linearCalendarPanel;
	private ImageView onDemandCalendar;
	private View onDemandCalendarPanel;

	private TextView show_available;
	private TextView available_untill;
	private TextView airingtime;
	private TextView linearReminderView;
	private TextView linearCalenderView;
	private TextView ondemandReminderView;
	private TextView ondemandCalenderView;
	
	/**
	 * When a flag is true, the HD channel entry of the selected episode drives the panel display,
	 * reminder creation and the reminder write-back. When it is false, the SD entry does.
	 */
	private boolean onDemandHDSelected;
	private boolean linearHDSelected;
	/**
	 * Beans holding the latest parsed responses. They are fields because the runnables posted from
	 * dataReceived read them later on the UI thread.
	 */
	private SeasonEpisodeBean seasonEpisodeBean;
	private ReminderUpdateBean reminderUpdateBean;
	private ReminderRemoveBean reminderRemoveBean;
	private ReminderCreateBean reminderCreateBean;
	private SeasonEpisodeBean.Data.SeasonDetail.Episode selectedEpisode;
	private ScreenBeeHttpManager screenBeeHttpManager;
	
	/**
	 * The count header and its sub-panels summarise how many episodes are airing now, airing soon,
	 * on demand and coming soon. Each sub-panel is shown only when its count is above zero.
	 */
	private View countHeader;
	private View airingPanel;
	private View ondemandPanel;
	private View airingNowPanel;
	private View airingSoonPanel;
	private View availablePanel;
	private View comingsoonPanel;
	
	private TextView airingnowcount;
	private TextView ondemandcount;
	private TextView airingsooncount;
	private TextView comingsooncount;
	
	private TextView airingnowmsg;
	private TextView ondemandmsg;
	private TextView airingsoonmsg;
	private TextView comingsoonmsg;
	
	private TextView airing;
	
	private CommandSender commandSender;
	
	/**
	 * episodebean is rebuilt each time a reminder dialog is opened, and the create, update and
	 * remove runnables read its episode fields afterwards. minutes holds the last alert value
	 * chosen and is sent with reminder analytics. currentTitle and the two numbers keep the values
	 * of the last episode visited by the all-seasons loop in createSeasonButtons.
	 */
	ReminderConfiguration reminderConfigBean;
	EpisodesBean episodebean;
	private String minutes;
	private String currentTitle;
	private int currentSeasonNo;
	private int currentEpisodeNo;
	
	/**
	 * Status values of a channel entry. "UPCOMING" counts as airing soon (linear) or coming soon
	 * (VOD), and "PREVIOUS" counts as airing now or available on demand. Both comparisons ignore
	 * case.
	 */
	private static final String LINEAR_STATUS_FUTURE = "UPCOMING";
	private static final String LINEAR_STATUS_PREVIOUS = "PREVIOUS";

	private static final String VOD_STATUS_FUTURE = "UPCOMING";
	private static final String VOD_STATUS_PREVIOUS = "PREVIOUS";
	/**
	 * Reminder configuration entries keyed by their order value. An entry with a repeated order
	 * replaces the earlier one. The whole map is handed to ReminderDialogFragment.
	 */
	HashMap<String, ReminderConfiguration.Data> reminderconfigDatas;
	/**
	 * Fragment arguments, read in onCreateView. Only the "OLD_URL" key is used, to show a cached
	 * poster while the full poster downloads.
	 */
	private Bundle bundle;

	/**
	 * Stores the alert minutes chosen in the reminder dialog so the reminder analytics events can
	 * report them.
	 */
	public void setMinutes(String minutes) {
		this.minutes = minutes;
	}

	/**
	 * With no source bean, getSeasonDetailList skips the season request and sends only the
	 * configuration request.
	 */
	public TVShowDetailsFragment() {
	}

	/**
	 * Copies the EPG program's showid into recommendedEpisodeID so the season view can open on
	 * that episode. A null program leaves the id empty, and the last episode is used instead.
	 */
	public TVShowDetailsFragment(EPGBean.Data.Channels.Programs epgProgramBean,ShowDetailBean showDetailBean) {
		this.epgProgramBean = epgProgramBean;
		this.showDetailBean = showDetailBean;
		
		if (epgProgramBean != null) {
			recommendedEpisodeID = epgProgramBean.getShowid();
		}
	}

	/**
	 * No recommended episode is set from a search result, so the season view falls back to the
	 * last episode of the last season.
	 */
	public TVShowDetailsFragment(SearchShowsBean.Data.Programs searchProgramBean,ShowDetailBean showDetailBean) {
		this.searchProgramBean = searchProgramBean;
		this.showDetailBean = showDetailBean;
	}
	
	/**
	 * No recommended episode is set for VOD items either. The items' program id is still used for
	 * the season request.
	 */
	public TVShowDetailsFragment(VODBean.Data.Groups.Categories.Items items,ShowDetailBean showDetailBean) {
		this.items = items;
		this.showDetailBean = showDetailBean;
	}
	/**
	 * Works like the EPG constructor: a non-null What's On program supplies recommendedEpisodeID
	 * for preselecting an episode.
	 */
	public TVShowDetailsFragment(WhatsOnBean.Data.Programs whatsOnProgramBean,ShowDetailBean showDetailBean) {
		this.whatsOnProgramBean= whatsOnProgramBean;
		this.showDetailBean = showDetailBean;
		
		if (whatsOnProgramBean != null) {
			recommendedEpisodeID = whatsOnProgramBean.getShowid();
		}
	}
	/**
	 * bundle is assigned before getUiControls because getUiControls posts populateShowDetails,
	 * which reads "OLD_URL" from it. The requests are sent inside getUiControls, before initialize
	 * creates the reminder configuration map.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tvshow_detail_fragment_layout, container, false);
		bundle = getArguments();
		getUiControls(view);
		initialize();
		return view;
	}

	/**
	 * Caches the activity and the shared image downloader for later view updates. If the activity
	 * does not implement CommandSender, the failed cast is swallowed and commandSender stays null.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		fragmentActivity = (FragmentActivity) activity;
		imageDownloader = ImageDownloader.getInstance(activity.getApplicationContext());
		try {
			commandSender = (CommandSender) activity;
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Binds every view, then starts the data flow. The progress dialog shown here is dismissed
	 * later by populateSeasonDetails, by the failure path in dataReceived, or by the connection
	 * error callbacks.
	 */
	@Override
	public void getUiControls(View view) {
		AndroidUtils.showProgressDialog(fragmentActivity);
		no_detail_available = (TextView) view.findViewById(R.id.no_detail);
		show_details = view.findViewById(R.id.show_details);
		emptyView = (TextView) view.findViewById(R.id.emptyView);
		
		posterImage = (ImageView) view.findViewById(R.id.posterImageView);
		onDemandRibbon = (ImageView) view.findViewById(R.id.onDemandRibbon);
		linearRibbon = (ImageView) view.findViewById(R.id.linearRibbon);
		show_season_count = (TextView) view.findViewById(R.id.show_season_count);
		show_episode_count = (TextView) view.findViewById(R.id.show_episode_count);
		generLable = (TextView) view.findViewById(R.id.genreLable);
		generType = (TextView) view.findViewById(R.id.generType);
		criticsIcon = (ImageView) view.findViewById(R.id.critics_icon);
		audienceIcon = (ImageView) view.findViewById(R.id.audience__icon);
		
		scorePanel = view.findViewById(R.id.score_panel);
		provider1 = view.findViewById(R.id.provider1);
		provider1.setOnClickListener(this);
		provider2 = view.findViewById(R.id.provider2);
		provider2.setOnClickListener(this);
		
		age = (TextView) view.findViewById(R.id.age);
		commonSenseRating = (TextView) view.findViewById(R.id.commonsense_rating);
		criticScore = (TextView) view.findViewById(R.id.critics_score);
		audienceScore = (TextView) view.findViewById(R.id.audience_score);
		show_detail_description = (TextView)view.findViewById(R.id.show_detail_description);
		more = (TextView)view.findViewById(R.id.more);
		more.setOnClickListener(this);
		seasonButtonsPanel = (RelativeLayout)view.findViewById(R.id.seasonButtonsPanel);
		relativeLayout = (RelativeLayout)view.findViewById(R.id.episode_btns);
		episodeDetails = (RelativeLayout)view.findViewById(R.id.episodeDetails);
		episodeName = (TextView)view.findViewById(R.id.episode_name);
		seasonNumber = (TextView)view.findViewById(R.id.season_number);
		episodeNumber = (TextView)view.findViewById(R.id.episode_number);
		episodeRuntime= (TextView)view.findViewById(R.id.duration);
		episodeAiringTime = (TextView)view.findViewById(R.id.airingTime);
		episodeDescription = (TextView)view.findViewById(R.id.episode_discription);
		episodeThumbnail = (ImageView)view.findViewById(R.id.thumbnailView);
		episodeRating = (ImageView)view.findViewById(R.id.episode_tvrating);
		episodeRibbon = (ImageView)view.findViewById(R.id.on_demand_ribbon);
		episodeRibbonLinear = (ImageView)view.findViewById(R.id.linear_ribbon);
		episodeDescriptionMore = (TextView)view.findViewById(R.id.episode_discription_more);
		episodeDescriptionMore.setOnClickListener(this);
		aired = (TextView)view.findViewById(R.id.aired);
		onDemandDetails = (LinearLayout)view.findViewById(R.id.onDemandDetails);
		linearDetails = (LinearLayout)view.findViewById(R.id.linearDetails);
		onDemandChannelLogo = (ImageView)view.findViewById(R.id.ondemand_channel_logo);
		linearChannelLogo = (ImageView)view.findViewById(R.id.linear_channel_logo);
		onDemandChannelNumber = (TextView)view.findViewById(R.id.ondemandChannelNumber);
		linearChannelNumber = (TextView)view.findViewById(R.id.linearChannelNumber);
		isExpanded = false;
		isEpisodeDescriptionExpanded = false;
		
		hdSwitchOnDemand = (ImageView)view.findViewById(R.id.hdSwitch);
		hdSwitchOnDemand.setOnClickListener(this);
		hdSwitchLinear = (ImageView)view.findViewById(R.id.hdSwitchLinear);
		hdSwitchLinear.setOnClickListener(this);
		linearReminder = (ImageView)view.findViewById(R.id.linearReminder);
		linearReminderPanel= (View)view.findViewById(R.id.linearReminderPanel);
		onDemandReminder = (ImageView)view.findViewById(R.id.ondemandReminder);
		onDemandReminderPanel= (View)view.findViewById(R.id.ondemandReminderPanel);
		linearCalendar = (ImageView)view.findViewById(R.id.linearCalender);
		linearCalendarPanel = (View)view.findViewById(R.id.linearCalenderPanel);
		onDemandCalendar = (ImageView)view.findViewById(R.id.ondemandCalender);
		onDemandCalendarPanel = (View)view.findViewById(R.id.ondemandCalendarPanel);
		
		show_available = (TextView)view.findViewById(R.id.available_on);
		available_untill = (TextView)view.findViewById(R.id.available_untill);
		airingtime = (TextView) view.findViewById(R.id.airingtime);
		linearReminderView = (TextView) view.findViewById(R.id.linearReminderView);
		linearCalenderView = (TextView) view.findViewById(R.id.linearCalenderView);
		ondemandReminderView = (TextView) view.findViewById(R.id.ondemandReminderView);
		ondemandCalenderView = (TextView) view.findViewById(R.id.ondemandCalenderView);
		ondemand_channel_name = (TextView) view.findViewById(R.id.ondemand_channel_name);
		linear_channel_name = (TextView) view.findViewById(R.id.linear_channel_name);
		
		countHeader = view.findViewById(R.id.countDetails);
		airingPanel = view.findViewById(R.id.airingPanel);
		airingNowPanel = view.findViewById(R.id.airingNowPanel);
		airingSoonPanel = view.findViewById(R.id.airingSoonPanel);
		ondemandPanel = view.findViewById(R.id.ondemandPanel);
		availablePanel = view.findViewById(R.id.availablePanel);
		comingsoonPanel = view.findViewById(R.id.comingsoonPanel);
	
		airingnowcount = (TextView) view.findViewById(R.id.airingcount);
		airingsooncount = (TextView) view.findViewById(R.id.airingsooncount);
		ondemandcount = (TextView) view.findViewById(R.id.ondemandcount);
		comingsooncount = (TextView) view.findViewById(R.id.comingsooncount);
		
		airingnowmsg = (TextView) view.findViewById(R.id.airingnowmsg);
		airingsoonmsg = (TextView) view.findViewById(R.id.airingsoonmsg);
		ondemandmsg = (TextView) view.findViewById(R.id.ondemandmsg);
		comingsoonmsg = (TextView) view.findViewById(R.id.comingsoonmsg);
		
		airing = (TextView)view.findViewById(R.id.linear);
		noImageText = (TextView)view.findViewById(R.id.noImageText);
		
		horizontalScrollView = (HorizontalScrollView)view.findViewById(R.id.button_scrollview);
		// Updates the arrow visibility on every touch event on the strip. The listener returns
		// false so the scroll view still handles the touch and scrolls.
		horizontalScrollView.setOnTouchListener(new View.OnTouchListener() {
	        public boolean onTouch(View v, MotionEvent ev)  { 
	            horizontalScrollControl(v);
	            return false; 
	            }
	        });
		leftArrow = (ImageView)view.findViewById(R.id.leftarrow);
		leftArrow.setOnClickListener(this);
		rightArrow = (ImageView)view.findViewById(R.id.rightarrow);
		rightArrow.setOnClickListener(this);
		
		// The season request goes out first. The show-level fields are then drawn from the bean
		// already in hand, without waiting for the response.
		requestData();	
		runOnUiThread(populateShowDetails);
		
	}

	/**
	 * Sets the arrows from the scroll position. Example: a tab row 900px wide in a 400px view
	 * gives maxScrollX 500. scrollX 0 shows only the right arrow, 250 shows both, and 500 shows
	 * only the left arrow. Two or more tabs wider than the view are needed for the middle case to
	 * occur.
	 */
	public void horizontalScrollControl(View v) {
		int scrollX = v.getScrollX();
		maxScrollX = ((ViewGroup) v).getChildAt(0).getMeasuredWidth()-v.getMeasuredWidth();
		if(scrollX==0){
			leftArrow.setVisibility(View.INVISIBLE);
			rightArrow.setVisibility(View.VISIBLE);
		}else if(scrollX < maxScrollX){
			leftArrow.setVisibility(View.VISIBLE);
			rightArrow.setVisibility(View.VISIBLE);
		}else{
			leftArrow.setVisibility(View.VISIBLE);
			rightArrow.setVisibility(View.INVISIBLE);
		}
		
		// With four or fewer tabs, both arrows are hidden whatever the scroll position. This check
		// runs last so it overrides the position-based choice above.
		if(relativeLayout != null && relativeLayout.getChildCount() <= 4){
			leftArrow.setVisibility(View.INVISIBLE);
			rightArrow.setVisibility(View.INVISIBLE);
			
		}
		
	}
	@Override
	public void initialize() {
		// Creates the map that the configuration response fills and that the reminder dialogs
		// read. It must exist before that response is handled.
		reminderconfigDatas=new HashMap<String, ReminderConfiguration.Data>();
	}

	@Override
	public void bindCallbacks() {
		
	}

	/**
	 * One entry point for loading. All season and configuration requests go through
	 * getSeasonDetailList.
	 */
	@Override
	public void requestData() {
		getSeasonDetailList();
	}
	
	/**
	 * Both error callbacks follow the same pattern: dismiss the progress dialog, show an error
	 * dialog, and reveal emptyView. The work runs on the UI thread because views are touched.
	 */
	@Override
	public void connectionError() {
		runOnUiThread(new Runnable() {
			public void run() {
				AndroidUtils.dismissSpinnerDialog();
				AndroidUtils.showCustomDialog(fragmentActivity, getString(R.string.NOT_REACHABLE), getString(R.string.tv_explorer), false);
				emptyView.setVisibility(View.VISIBLE);
			}
		});
		
	}

	@Override
	public void networkConnectivityError() {
		runOnUiThread(new Runnable() {
			public void run() {
				AndroidUtils.dismissSpinnerDialog();
				AndroidUtils.showCustomDialog(fragmentActivity, getString(R.string.network_error), getString(R.string.tv_explorer), false);
				emptyView.setVisibility(View.VISIBLE);
			}
		});
		
	}
	
	@Override
	public void dataReceived(Message message) {
		BeanInfo beanInfo = null;
		beanInfo = DataParser.getInstance().parseBean(message);
		
		switch(message.arg1) {
			case 7: // season and episode list
				seasonEpisodeBean = (SeasonEpisodeBean) beanInfo;
				// A response counts as successful only when the code is "S000" and the message is
				// "success", both compared ignoring case. This check also guards against a null
				// bean or null fields.
				if(seasonEpisodeBean != null && seasonEpisodeBean.getResponsecode() != null 
						&& seasonEpisodeBean.getResponsecode().equalsIgnoreCase("S000")
						&& seasonEpisodeBean.getResponsemessage() != null 
						&& seasonEpisodeBean.getResponsemessage().equalsIgnoreCase("success")){
					runOnUiThread(populateSeasonDetails);
				} else {
					// On failure, the "no detail" notice appears only when the show has no genre
					// and no description and at most one season and one episode. Otherwise the
					// bare show details remain visible. The spinner is dismissed in every case.
					runOnUiThread(new Runnable() {
						public void run() {
							if(showDetailBean != null && showDetailBean.getData() != null && showDetailBean.getData().getShowDetailList() != null 
									&& showDetailBean.getData().getShowDetailList().size() > 0) {
								ShowDetailBean.Data.ShowDetail showDetail = showDetailBean.getData().getShowDetailList().get(0);
								if(TextUtils.isEmpty(showDetail.getGenre()) && TextUtils.isEmpty(showDetail.getDesc())&& showDetail.getTotalseasons() <= 1 && showDetail.getTotalepisodes() <= 1) {
									no_detail_available.setVisibility(View.VISIBLE);
								}
							}
							AndroidUtils.dismissSpinnerDialog();
						}
					});
				}
				break;
				
			case 13: // reminder configuration
				reminderConfigBean = (ReminderConfiguration) beanInfo;
				// Adds each configuration entry to reminderconfigDatas under its order value. On
				// failure the map keeps whatever it held before.
				if(reminderConfigBean != null && reminderConfigBean.getResponsecode().equalsIgnoreCase("S000") && reminderConfigBean.getResponsemessage().equalsIgnoreCase("success")){
				
					for(int i=0;i<reminderConfigBean.getData().size();i++){
						reminderconfigDatas.put(reminderConfigBean.getData().get(i).getOrder(), reminderConfigBean.getData().get(i));
					}	
				}
				break;
				
			// Linear reminder creation has three outcomes. Success posts
			// linearReminderCreatedRunnable to store the new id. Response code E120 shows the
			// reminder validation dialog. A null bean shows a request-failed dialog. Any other
			// response code posts nothing.
			case 40: // linear reminder created
				reminderCreateBean = (ReminderCreateBean)beanInfo;
				if(reminderCreateBean != null){
					if(reminderCreateBean.getResponsecode().equalsIgnoreCase("S000")  && 
							reminderCreateBean.getResponsemessage().equalsIgnoreCase("success")) {
						runOnUiThread(linearReminderCreatedRunnable);
					}else if (reminderCreateBean.getResponsecode().equalsIgnoreCase("E120")){
						runOnUiThread(new Runnable() {
							public void run() {
								AndroidUtils.dismissSpinnerDialog();
								AndroidUtils.showValidationDialog(fragmentActivity, getString(R.string.reminder_validation_msg), getString(R.string.error), false);
							}
						});
					}
				}else {
					runOnUiThread(new Runnable() {
						public void run() {
							AndroidUtils.dismissSpinnerDialog();
							AndroidUtils.showCustomDialog(fragmentActivity, getString(R.string.request_failed), getString(R.string.error), false);
						}
					});
				}
				break;
				
			// Same shape as the create case. The E110 and null branches also stop the loading bar
			// that the reminder dialog flow may have started.
			case 9: // linear reminder updated
				reminderUpdateBean = (ReminderUpdateBean)beanInfo;
				if(reminderUpdateBean != null) {
					if(reminderUpdateBean.getResponsecode().equalsIgnoreCase("S000")  && 
							reminderUpdateBean.getResponsemessage().equalsIgnoreCase("success")) {
						runOnUiThread(updateLinearReminderRunnable);
					} else if(reminderUpdateBean.getResponsecode().equalsIgnoreCase("E110")){
						runOnUiThread(new Runnable() {
							public void run() {
								AndroidUtils.dismissSpinnerDialog();
								AndroidUtils.stopLoadingBarDialog();
								AndroidUtils.showValidationDialog(getActivity(), getString(R.string.reminder_validation_msg), getString(R.string.error),false);
							}
						});
					}
				}else {
					runOnUiThread(new Runnable() {
						public void run() {
							AndroidUtils.dismissSpinnerDialog();
							AndroidUtils.stopLoadingBarDialog();
							AndroidUtils.showCustomDialog(getActivity(), getString(R.string.request_failed), getString(R.string.error),false);
							
						}
					});
				}
				break;
				
			// On-demand reminder creation mirrors the linear case, but success posts
			// onDemandReminderCreatedRunnable, which writes the id into the VOD entry.
			case 41: // on demand reminder created
				reminderCreateBean = (ReminderCreateBean)beanInfo;
				if(reminderCreateBean != null) {
					if(reminderCreateBean.getResponsecode().equalsIgnoreCase("S000")  && 
							reminderCreateBean.getResponsemessage().equalsIgnoreCase("success")) {
						runOnUiThread(onDemandReminderCreatedRunnable);
					}else if (reminderCreateBean.getResponsecode().equalsIgnoreCase("E120")){
						runOnUiThread(new Runnable() {
							public void run() {
								AndroidUtils.dismissSpinnerDialog();
								AndroidUtils.showValidationDialog(fragmentActivity, getString(R.string.reminder_validation_msg), getString(R.string.error), false);
							}
						});
					}
				}
				else {
					runOnUiThread(new Runnable() {
						public void run() {
							AndroidUtils.dismissSpinnerDialog();
							AndroidUtils.showCustomDialog(fragmentActivity, getString(R.string.request_failed), getString(R.string.error), false);
						}
					});
				}
				break;
				
			// Every outcome of an on-demand reminder update only clears the dialogs. No local
			// reminder data changes here.
			case 44: // on demand reminder updated
				reminderUpdateBean = (ReminderUpdateBean)beanInfo;
				if(reminderUpdateBean != null) {
					if(reminderUpdateBean.getResponsecode().equalsIgnoreCase("S000")  && 
							reminderUpdateBean.getResponsemessage().equalsIgnoreCase("success")) {
						
						runOnUiThread(new Runnable() {
							public void run() {
								AndroidUtils.dismissSpinnerDialog();
								AndroidUtils.stopLoadingBarDialog();
								
							}
						});
					} else if(reminderUpdateBean.getResponsecode().equalsIgnoreCase("E110")){
						runOnUiThread(new Runnable() {
							public void run() {
								AndroidUtils.dismissSpinnerDialog();
								AndroidUtils.stopLoadingBarDialog();
							
							}
						});
					}
				}else {
					runOnUiThread(new Runnable() {
						public void run() {
							AndroidUtils.dismissSpinnerDialog();
							AndroidUtils.stopLoadingBarDialog();
							
						}
					});
					
				}
				break;
				
			// On success, reminderRemoveRunnable clears the reminder id held in episodebean. On
			// any other outcome only the spinner is dismissed.
			case 12: // reminder removed
				reminderRemoveBean = (ReminderRemoveBean)beanInfo;
				if(reminderRemoveBean != null && reminderRemoveBean.getResponsecode().equalsIgnoreCase("S000")  && 
						reminderRemoveBean.getResponsemessage().equalsIgnoreCase("success")) {
					
					runOnUiThread(reminderRemoveRunnable);
				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							AndroidUtils.dismissSpinnerDialog();
						}
					});
				}
				break;
		}
	}
	
	@Override
	public String getFragmentTag() {
		return TAG;
	}

	@Override
	public void receiveCommand(Command cmd) {
		
		
	}
	
	//.................................OnClick Implementation.................................//
	
	@Override
	public void onClick(View v) {
		// A single handler serves every clickable view that registered `this`. The case is chosen
		// by view id.
		switch(v.getId()) {
		case R.id.more: {
			// Collapsing reapplies MAX_LINES. Expanding calls setSingleLine(false), which also
			// lifts the max-lines limit, so the full text shows.
			if(isExpanded) {
				isExpanded = false;
				show_detail_description.setMaxLines(MAX_LINES);
				more.setText(getString(R.string.show_more));
			}
			else {
				isExpanded = true;	
				more.setText(getString(R.string.show_less));
				show_detail_description.setSingleLine(false); 
			}
		} break;	
			
		// Same toggle as the show description, applied to the episode description with its own
		// flag.
		case R.id.episode_discription_more: {
			if(isEpisodeDescriptionExpanded) {
				isEpisodeDescriptionExpanded = false;
				episodeDescription.setMaxLines(MAX_LINES); 
				episodeDescriptionMore.setText(getString(R.string.show_more));
			}
			else {
				isEpisodeDescriptionExpanded = true;	
				episodeDescriptionMore.setText(getString(R.string.show_less));
				episodeDescription.setSingleLine(false); 
			}
		} break;	
			
		// Flips the linear resolution and redraws the linear panel for selectedEpisode. The icon
		// shows the "sd" drawable while HD is displayed and "hd" while SD is displayed. The flag
		// also decides which entry the reminder methods use.
		case R.id.hdSwitchLinear:{
			if(!linearHDSelected){
				linearHDSelected = true;
				hdSwitchLinear.setImageResource(R.drawable.sd);
				displayLinearContent(selectedEpisode,"HD");
			} else {
				linearHDSelected = false;
				hdSwitchLinear.setImageResource(R.drawable.hd);
				displayLinearContent(selectedEpisode,"SD");
			}
			
		}break;
		
		// The tag is set only when the review's link is non-empty, so a click on a panel without a
		// link does nothing. The analytics call reads the first show detail entry of the tagged
		// bean.
		case R.id.provider1:{
			ShowDetailBean showDeatilBean = (ShowDetailBean)provider1.getTag();
			if(showDeatilBean!=null){
				showCompleteReviews(ROTTEN_TOMATOES,showDeatilBean);
				Analytics.trackShowRottenTomatoes(showDeatilBean.getData().getShowDetailList().get(0).getShowid(),showDeatilBean.getData().getShowDetailList().get(0).getTitle());
			}
		}break;
			
		// Same as provider1, for the second review provider and its dialog.
		case R.id.provider2:{
			ShowDetailBean showDeatilBean = (ShowDetailBean)provider2.getTag();
			if(showDeatilBean!=null){
				showCompleteReviews(COMMON_SENSE_MEDIA,showDeatilBean);
				Analytics.trackShowsCommonSenseMedia(showDeatilBean.getData().getShowDetailList().get(0).getShowid(),showDeatilBean.getData().getShowDetailList().get(0).getTitle());
			}
		}break;
		// On-demand version of the HD toggle. It redraws the on-demand panel and sets which VOD
		// entry reminders use.
		case R.id.hdSwitch:{
			if(!onDemandHDSelected){
				onDemandHDSelected = true;
				hdSwitchOnDemand.setImageResource(R.drawable.sd);
				displayOnDemandContent(selectedEpisode,"HD");
			} else {
				onDemandHDSelected = false;
				hdSwitchOnDemand.setImageResource(R.drawable.hd);
				displayOnDemandContent(selectedEpisode,"SD");
			}
			
		}break;
		// Pages the tab strip one screen width. The arrows are re-evaluated half a second later so
		// the check sees the new scroll offset rather than the one before the page scroll.
		case R.id.rightarrow:{
				horizontalScrollView.pageScroll(View.FOCUS_RIGHT);
				horizontalScrollView.postDelayed(new Runnable() {
					public void run() {
						horizontalScrollControl(horizontalScrollView);
					}
				}, 500);
		}break;
		case R.id.leftarrow:{
			horizontalScrollView.pageScroll(View.FOCUS_LEFT);
			horizontalScrollView.postDelayed(new Runnable() {
				public void run() {
					horizontalScrollControl(horizontalScrollView);
				}
			}, 500);
			break;
		}
			
		}
		
		
	}
	
	
	//..................................................................Utility Methods..................................................................//
	private void getSeasonDetailList() {
		// The HTTP manager is created once and kept. The reminder methods and
		// ReminderDialogFragment reuse it, and its listener is this fragment. The show id always
		// comes from the first show detail entry, so showDetailBean must hold at least one.
		if(screenBeeHttpManager ==null){
			screenBeeHttpManager = new ScreenBeeHttpManager(fragmentActivity.getApplicationContext(), ScreenBeeProtocols.getInstance(fragmentActivity), this);
		}
		// The program id comes from the first non-null source bean. The search bean's prid is
		// passed as it is, and the others go through String.valueOf.
		if(whatsOnProgramBean != null) {
			screenBeeHttpManager.getSeasonDetailList(showDetailBean.getData().getShowDetailList().get(0).getShowid() , String.valueOf(whatsOnProgramBean.getPrid()));
		} else if(epgProgramBean != null) {
			screenBeeHttpManager.getSeasonDetailList(showDetailBean.getData().getShowDetailList().get(0).getShowid(), String.valueOf(epgProgramBean.getPrid()));
		} else if(searchProgramBean != null) {
			screenBeeHttpManager.getSeasonDetailList(showDetailBean.getData().getShowDetailList().get(0).getShowid(), searchProgramBean.getPrid());
		} else if(items != null) {
			screenBeeHttpManager.getSeasonDetailList(showDetailBean.getData().getShowDetailList().get(0).getShowid(), String.valueOf(items.getPrid()));
		}
		// The "RMD" configuration request is sent whether or not a season request was made above.
		screenBeeHttpManager.getConfigurationData("RMD");
	}
	
	/**
	 * Draws show-level data only for a show that is not a movie and has at least one detail entry.
	 * Otherwise show_details keeps its layout visibility.
	 */
	Runnable populateShowDetails = new Runnable() {
		public void run() {
			if(showDetailBean != null && showDetailBean.getData() != null && showDetailBean.getData().getShowDetailList() != null 
					&& showDetailBean.getData().getShowDetailList().size() > 0 && !showDetailBean.getData().getShowDetailList().get(0).isIsmovie()) {
				
				show_details.setVisibility(View.VISIBLE);
				ShowDetailBean.Data.ShowDetail showDetail = showDetailBean.getData().getShowDetailList().get(0);
				if(showDetail.getGenre() != null &&  showDetail.getGenre().length() > 0) {
					generType.setText(showDetail.getGenre());
					generType.setVisibility(View.VISIBLE);
					generLable.setVisibility(View.VISIBLE);
					
				} else {
					generType.setVisibility(View.GONE);
					generLable.setVisibility(View.GONE);
				}
				
				// A poster cached under the caller's "OLD_URL" is shown first so the view is not
				// empty during the download. The download callback then replaces it, or falls back
				// to the default image on failure.
				String url="";
				if(bundle != null){
				      url = bundle.getString("OLD_URL","");
				}
				if(!TextUtils.isEmpty(url)){
					Bitmap bitmap = imageDownloader.getBitmap(url);
					if(bitmap != null) {
						posterImage.setImageBitmap(bitmap);	
					}
				}
				imageDownloader.downloadImage(showDetail.getPosterimg(), posterImage, new ImageDownloader.ImageDownloadListener() {
					@Override
					public void imageDownloaded(Bitmap bitmap) {
						if(bitmap != null) {
							posterImage.setImageBitmap(bitmap);
						} else {
							posterImage.setImageResource(R.drawable.detail_default_no_image);
						}
					}
				});
				
				// In both branches the season and episode counts stay hidden. Only the text
				// differs, which uses the plural resources.
				if(showDetail.getTotalseasons() <= 1) {
					show_season_count.setVisibility(View.GONE);
				} else {
					show_season_count.setVisibility(View.GONE);
					show_season_count.setText(getResources().getQuantityString(R.plurals.season_count, showDetail.getTotalseasons(), showDetail.getTotalseasons()));
				}
				
				if(showDetail.getTotalepisodes() <= 1) {
					show_episode_count.setVisibility(View.GONE);
				} else {
					show_episode_count.setVisibility(View.GONE);
					show_episode_count.setText(getResources().getQuantityString(R.plurals.episode_count, showDetail.getTotalepisodes(), showDetail.getTotalepisodes()));
				}
				
				if(!TextUtils.isEmpty(showDetail.getDesc())) {
					show_detail_description.setText(showDetail.getDesc());
					show_detail_description.setVisibility(View.VISIBLE);
					// After the first layout, descriptions longer than MAX_LINES are clamped and
					// get the "Show More" link. For example, 5 lines are cut to 2. Two or fewer
					// lines hide the link.
					show_detail_description.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						public void onGlobalLayout() {
							// The listener removes itself first, so the line check runs once after
							// the first layout. If the user has already expanded the text, the
							// check is skipped.
							show_detail_description.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							if(!isExpanded) {
								int lineCount = show_detail_description.getLineCount();
								if(lineCount > MAX_LINES){
									show_detail_description.setMaxLines(MAX_LINES);
									more.setVisibility(View.VISIBLE);
									more.setText("Show More");
								}else{
									show_detail_description.setSingleLine(false);
									more.setVisibility(View.GONE);
								}
							}
						}
					});
				}
				
				// Each review node is written back to a string with Jackson and reparsed as an
				// org.json object for key lookups. A missing key makes getString throw, which ends
				// processing of that one review; the catch then moves on to the next one.
				if(showDetail.getReviews() != null && showDetail.getReviews().size() > 0){
					scorePanel.setVisibility(View.VISIBLE);
					for(int i=0;i<showDetailBean.getData().getShowDetailList().get(0).getReviews().size();i++){
						JsonNode jsonNode = showDetailBean.getData().getShowDetailList().get(0).getReviews().get(i);
						
						try{
							
							if(jsonNode!=null){
								ObjectMapper mapper = new ObjectMapper();
								JSONObject jsonObject = new JSONObject(mapper.writeValueAsString(jsonNode));
								// Provider names are matched ignoring case. Scores are read as
								// ints and get a percent sign, so 87 becomes "87%".
								if(jsonObject.getString("provider").equalsIgnoreCase("rottentomatoes")){
									provider1.setVisibility(View.VISIBLE);
									if(!TextUtils.isEmpty(jsonObject.getString("link"))){
										provider1.setTag(showDetailBean);
									}
									if(jsonObject.getString("criticsimage") != null)
									imageDownloader.downloadImage(jsonObject.getString("criticsimage"), criticsIcon, null);
									if(jsonObject.getString("audienceimage") != null)
									imageDownloader.downloadImage(jsonObject.getString("audienceimage"), audienceIcon, null);
									if(jsonObject.getString("criticsscore") != null) {
										criticScore.setText(String.valueOf(jsonObject.getInt("criticsscore"))+"%");
									}
									if(jsonObject.getString("audiencescore") != null) {
										audienceScore.setText(String.valueOf(jsonObject.getInt("audiencescore"))+"%");
									}
								}
								// The second provider's panel appears only when its content text
								// is non-empty. An empty "onage" shows a background image instead
								// of an age. The content text is placed into the commonsense_media
								// format string.
								if(jsonObject.getString("provider").equalsIgnoreCase("commonsense")){
									if(jsonObject.getString("content") != null && jsonObject.getString("content").length() > 0) {
										provider2.setVisibility(View.VISIBLE);
										if(!TextUtils.isEmpty(jsonObject.getString("link"))){
											provider2.setTag(showDetailBean);
										}
										if(!TextUtils.isEmpty(jsonObject.getString("onage"))) {
											age.setText(jsonObject.getString("onage"));
										} else {
											age.setBackgroundResource(R.drawable.notkids);
										}
										String text=jsonObject.getString("content");
										String rating = String.format(getString(R.string.commonsense_media), text);
										commonSenseRating.setText(rating);
									}
								}
								
							}
							
						}catch(Exception ex){
							ex.printStackTrace();
						}
						
					}
				}
				
			
			}
		}
	};

	/**
	 * The four counters belong to the runnable and are reset on each run, together with
	 * totalEpisodesCount, so a repeated response does not double the counts.
	 */
	Runnable populateSeasonDetails = new Runnable() {
		int vodCount = 0;
		int comingSoonCount = 0;
		int airingsoon = 0;
		int airingnow = 0;

		public void run() {
			try {
				vodCount = 0;
				comingSoonCount = 0;
				airingsoon = 0;
				airingnow = 0;
				totalEpisodesCount = 0;
				AndroidUtils.dismissSpinnerDialog();
				// The whole season view is built only when at least one season came back. The tabs
				// are created before any counting.
				if(seasonEpisodeBean != null && seasonEpisodeBean.getData() != null && seasonEpisodeBean.getData().getSeasons() != null && seasonEpisodeBean.getData().getSeasons().size() > 0) {
					seasonButtonsPanel.setVisibility(View.VISIBLE);
					createSeasonButtons();
					// Seasons numbered 0 are left out of the visible season count. For example,
					// seasons [0, 1, 2] give totalSeasonCounts 2.
					int totalSeasonCounts = seasonEpisodeBean.getData().getSeasons().size();
					for(int i=0; i< seasonEpisodeBean.getData().getSeasons().size();i++) {
						if(seasonEpisodeBean.getData().getSeasons().get(i).getSeason() == 0) {
							totalSeasonCounts = totalSeasonCounts-1;
						}
						
						if(seasonEpisodeBean.getData().getSeasons().get(i).getEpisodes() != null){
							totalEpisodesCount = totalEpisodesCount + seasonEpisodeBean.getData().getSeasons().get(i).getEpisodes().size();
							for(int j = 0;j< seasonEpisodeBean.getData().getSeasons().get(i).getEpisodes().size();j++) {
								// Only the first episode whose id matches recommendedEpisodeID is
								// taken, and only while both indices are still -1. Later matches,
								// and later runs after a selection, keep the earlier choice.
								if(currentSeasonIndex == -1 && currentEpisodeIndex == -1) {
									if(showDetailBean != null && showDetailBean.getData() != null && showDetailBean.getData().getShowDetailList() != null 
											&& showDetailBean.getData().getShowDetailList().size() > 0 && !TextUtils.isEmpty(showDetailBean.getData().getShowDetailList().get(0).getShowid())) {
										
										if(!TextUtils.isEmpty(recommendedEpisodeID) && recommendedEpisodeID.startsWith("EP") && recommendedEpisodeID.equalsIgnoreCase(seasonEpisodeBean.getData().getSeasons().get(i).getEpisodes().get(j).getEpisodeid()) ){
											currentSeasonIndex = i;
											currentEpisodeIndex = j;
										}
									}
								}
							// With exactly two linear entries, only the SD entry is counted, so an
							// episode offered in HD and SD counts once. Example: [HD UPCOMING, SD
							// PREVIOUS] adds one to airingnow. With any other size, only the first
							// entry's status is counted.
							if(seasonEpisodeBean.getData().getSeasons().get(i).getEpisodes().get(j).getChannelinfo()!= null && 
									seasonEpisodeBean.getData().getSeasons().get(i).getEpisodes().get(j).getChannelinfo().getLINEAR()!= null && seasonEpisodeBean.getData().getSeasons().get(i).getEpisodes().get(j).getChannelinfo().getLINEAR().size()>0 ){
									if(seasonEpisodeBean.getData().getSeasons().get(i).getEpisodes().get(j).getChannelinfo().getLINEAR().size() == 2){
										for(int k=0;k<seasonEpisodeBean.getData().getSeasons().get(i).getEpisodes().get(j).getChannelinfo().getLINEAR().size();k++){
											if(seasonEpisodeBean.getData().getSeasons().get(i).getEpisodes().get(j).getChannelinfo().getLINEAR().get(k).getResolution().equalsIgnoreCase("SD") && !TextUtils.isEmpty(seasonEpisodeBean.getData().getSeasons().get(i).getEpisodes().get(j).getChannelinfo().getLINEAR().get(k).getStatus())){
												if(seasonEpisodeBean.getData().getSeasons().get(i).getEpisodes().get(j).getChannelinfo().getLINEAR().get(k).getStatus().equalsIgnoreCase(LINEAR_STATUS_FUTURE)) {
													airingsoon++;		
												}else if(seasonEpisodeBean.getData().getSeasons().get(i).getEpisodes().get(j).getChannelinfo().getLINEAR().get(k).getStatus().equalsIgnoreCase(LINEAR_STATUS_PREVIOUS)) {
													airingnow++;													
												}
											}
										}
									}else if(!TextUtils.isEmpty(seasonEpisodeBean.getData().getSeasons().get(i).getEpisodes().get(j).getChannelinfo().getLINEAR().get(0).getStatus())){
											if(seasonEpisodeBean.getData().getSeasons().get(i).getEpisodes().get(j).getChannelinfo().getLINEAR().get(0).getStatus().equalsIgnoreCase(LINEAR_STATUS_FUTURE)) {
												airingsoon++;		
											}else if(seasonEpisodeBean.getData().getSeasons().get(i).getEpisodes().get(j).getChannelinfo().getLINEAR().get(0).getStatus().equalsIgnoreCase(LINEAR_STATUS_PREVIOUS)) {
												airingnow++;												
											}
									}
								}
							// VOD counting follows the same rule: the SD entry when there are two,
							// otherwise the first entry. "PREVIOUS" adds to vodCount and
							// "UPCOMING" adds to comingSoonCount.
							if(seasonEpisodeBean.getData().getSeasons().get(i).getEpisodes().get(j).getChannelinfo()!= null && 
									seasonEpisodeBean.getData().getSeasons().get(i).getEpisodes().get(j).getChannelinfo().getVOD()!= null && seasonEpisodeBean.getData().getSeasons().get(i).getEpisodes().get(j).getChannelinfo().getVOD().size()>0){
									if(seasonEpisodeBean.getData().getSeasons().get(i).getEpisodes().get(j).getChannelinfo().getVOD().size() == 2){
										for(int k=0;k<seasonEpisodeBean.getData().getSeasons().get(i).getEpisodes().get(j).getChannelinfo().getVOD().size();k++){
											if(seasonEpisodeBean.getData().getSeasons().get(i).getEpisodes().get(j).getChannelinfo().getVOD().get(k).getResolution().equalsIgnoreCase("SD") && !TextUtils.isEmpty(seasonEpisodeBean.getData().getSeasons().get(i).getEpisodes().get(j).getChannelinfo().getVOD().get(k).getStatus())){
												if(seasonEpisodeBean.getData().getSeasons().get(i).getEpisodes().get(j).getChannelinfo().getVOD().get(k).getStatus().equalsIgnoreCase(VOD_STATUS_FUTURE)) {
													comingSoonCount++;		
												}else if(seasonEpisodeBean.getData().getSeasons().get(i).getEpisodes().get(j).getChannelinfo().getVOD().get(k).getStatus().equalsIgnoreCase(VOD_STATUS_PREVIOUS)) {
													vodCount++;														
												}
											}
											
										}
									}else if(!TextUtils.isEmpty(seasonEpisodeBean.getData().getSeasons().get(i).getEpisodes().get(j).getChannelinfo().getVOD().get(0).getStatus())){
										if(seasonEpisodeBean.getData().getSeasons().get(i).getEpisodes().get(j).getChannelinfo().getVOD().get(0).getStatus().equalsIgnoreCase(VOD_STATUS_FUTURE)) {
											comingSoonCount++;		
										}else if(seasonEpisodeBean.getData().getSeasons().get(i).getEpisodes().get(j).getChannelinfo().getVOD().get(0).getStatus().equalsIgnoreCase(VOD_STATUS_PREVIOUS)) {
											vodCount++;														
										}
									}
								}
								
							 }
							
							
						}
					}
					
					try {
						// Without a recommended match, the last episode of the last season is
						// shown. For example, three seasons with ten episodes in the last one give
						// indices 2 and 9. An empty episode list throws, and the catch lets the
						// rest of the view still update.
						if(currentSeasonIndex == -1 || currentEpisodeIndex == -1) {
							currentSeasonIndex = seasonEpisodeBean.getData().getSeasons().size() -1;
							currentEpisodeIndex = seasonEpisodeBean.getData().getSeasons().get(currentSeasonIndex).getEpisodes().size() - 1;
						}
						populateEpisodeDetails(seasonEpisodeBean.getData().getSeasons().get(currentSeasonIndex).getEpisodes().get(currentEpisodeIndex));
					} catch(Exception ex) {
						ex.printStackTrace();
					}
					
					// When every season is numbered 0, the all-seasons button, if present, is made
					// unclickable.
					if(totalSeasonCounts == 0) {
						if(allSeasonsButton != null) {
							allSeasonsButton.setClickable(false);
						}
					}
					
					// Reports the on-demand count and the linear total (airing soon plus airing
					// now). This needs a program entry with both a showid and a title.
					if(showDetailBean  != null && showDetailBean.getData() != null && showDetailBean.getData().getPrograms() != null && showDetailBean.getData().getPrograms().size() > 0 &&
							showDetailBean.getData().getPrograms().get(0).getShowid() != null && showDetailBean.getData().getPrograms().get(0).getTitle() != null ) {
							Analytics.showsEpisodes(showDetailBean.getData().getPrograms().get(0).getShowid(), showDetailBean.getData().getPrograms().get(0).getTitle(), String.valueOf(vodCount),String.valueOf(airingsoon + airingnow));
					 }
										
					// With no numbered season, the tab panel stays visible only for a single
					// season that has episodes. With numbered seasons, it is shown when any season
					// exists. The season count label stays hidden in both cases.
					if(totalSeasonCounts < 1) {
						show_season_count.setVisibility(View.GONE);
						if(seasonEpisodeBean.getData().getSeasons().size() == 1 ){
							if(totalEpisodesCount > 0){
								seasonButtonsPanel.setVisibility(View.VISIBLE);
							}
						}
					} else {
						if(seasonEpisodeBean.getData().getSeasons().size() > 0) {
							show_season_count.setText(getResources().getQuantityString(R.plurals.season_count, showDetailBean.getData().getShowDetailList().get(0).getTotalseasons(), showDetailBean.getData().getShowDetailList().get(0).getTotalseasons()));	
							seasonButtonsPanel.setVisibility(View.VISIBLE);
						} else {
							seasonButtonsPanel.setVisibility(View.INVISIBLE);
						}
						show_season_count.setVisibility(View.GONE);
					}
					  
					if(totalEpisodesCount < 1) {
						show_episode_count.setVisibility(View.GONE);
					} else {
						show_episode_count.setText(getResources().getQuantityString(R.plurals.episode_count, totalEpisodesCount, totalEpisodesCount));
						show_episode_count.setVisibility(View.GONE);
					}
					
					// One ribbon per channel type, with a set priority. On demand beats coming
					// soon, and airing now beats airing soon. The ribbon is hidden when both
					// counts of its type are zero.
					if(vodCount > 0) {
						onDemandRibbon.setVisibility(View.VISIBLE);
						onDemandRibbon.setImageResource(R.drawable.on_demand_ribbon_bigger);
					}else if(comingSoonCount>0){
						onDemandRibbon.setVisibility(View.VISIBLE);
						onDemandRibbon.setImageResource(R.drawable.coming_soon_ribbon_bigger);
					}else{
						onDemandRibbon.setVisibility(View.GONE);
					}
					
					if(airingnow>0){
						linearRibbon.setVisibility(View.VISIBLE);
						linearRibbon.setImageResource(R.drawable.airing_now);
					}else if(airingsoon>0){
						linearRibbon.setVisibility(View.VISIBLE);
						linearRibbon.setImageResource(R.drawable.airson);
					}else{
						linearRibbon.setVisibility(View.GONE);
					}
					
					// The header appears when any count is positive. Each sub-panel appears only
					// for a positive count, and its message uses the singular string when the
					// count is exactly 1.
					if(airingnow>0 || airingsoon>0 || vodCount>0 || comingSoonCount>0){
						countHeader.setVisibility(View.VISIBLE);
						
						if(airingnow>0 || airingsoon >0 ){
							airingPanel.setVisibility(View.VISIBLE);
							if(airingsoon>0){
								airingSoonPanel.setVisibility(View.VISIBLE);
								airingsooncount.setText(String.valueOf(airingsoon));
								if(airingsoon>1){
									airingsoonmsg.setText(R.string.episode_count_airing_soon);
								}else{
									airingsoonmsg.setText(R.string.episode_count_airing_soon_singular);
								}
							}else{
								airingSoonPanel.setVisibility(View.GONE);
							}
							
							if(airingnow>0){
								airingNowPanel.setVisibility(View.VISIBLE);
								airingnowcount.setText(String.valueOf(airingnow));
								if(airingnow>1){
									airingnowmsg.setText(R.string.episode_count_airing_now);
								}else{
									airingnowmsg.setText(R.string.episode_count_airing_now_singular);
								}
							}else{
								airingNowPanel.setVisibility(View.GONE);
							}
						}else{
							airingPanel.setVisibility(View.GONE);
						}
						
						if(vodCount>0 || comingSoonCount>0){
							ondemandPanel.setVisibility(View.VISIBLE);
							if(vodCount>0){
								availablePanel.setVisibility(View.VISIBLE);
								ondemandcount.setText(String.valueOf(vodCount));
								if(vodCount>1){
									ondemandmsg.setText(R.string.episode_count_available_ondemand);
								}else{
									ondemandmsg.setText(R.string.episode_count_available_ondemand_singular);
								}
							}else{
								availablePanel.setVisibility(View.GONE);
							}
							if(comingSoonCount>0){
								comingsoonPanel.setVisibility(View.VISIBLE);
								comingsooncount.setText(String.valueOf(comingSoonCount));
								if(comingSoonCount>1){
									comingsoonmsg.setText(R.string.episode_count_coming_soon);
								}else{
									comingsoonmsg.setText(R.string.episode_count_coming_soon_singular);
								}
							}else{
								comingsoonPanel.setVisibility(View.GONE);
							}
						}else{
							ondemandPanel.setVisibility(View.GONE);
						}
					}else{
						countHeader.setVisibility(View.GONE);
					}
					
				}
				
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * selectedEpisode is set before anything else, because displayOnDemandContent,
	 * displayLinearContent and the reminder flows all read it. This runs for the initial episode
	 * and for each spinner selection.
	 */
	private void populateEpisodeDetails(SeasonEpisodeBean.Data.SeasonDetail.Episode episode) {
		selectedEpisode = episode;
		episodeDetails.setVisibility(View.VISIBLE);
		
		// A cached thumbnail is used at once. Otherwise the download callback shows the image, or
		// a placeholder plus the "no image" label when the download yields nothing.
		Bitmap image = imageDownloader.getBitmap(episode.getSmallimage());	
		if(image != null) {
			episodeThumbnail.setImageBitmap(image);
		} else {
			imageDownloader.downloadImage(episode.getSmallimage(), episodeThumbnail, new ImageDownloader.ImageDownloadListener() {
				@Override
				public void imageDownloaded(Bitmap bitmap) {
					if(bitmap == null) {
						episodeThumbnail.setImageResource(R.drawable.detail_episode);
						noImageText.setVisibility(View.VISIBLE);
					} else {
						episodeThumbnail.setImageBitmap(bitmap);
						noImageText.setVisibility(View.GONE);
					}	
				}
			});
		}
		if(episode.getEpisodetitle() != null && episode.getEpisodetitle().length() > 0) {
			episodeName.setVisibility(View.VISIBLE);
			episodeName.setText(episode.getEpisodetitle());
		} else {
			episodeName.setVisibility(View.GONE);
		}
		
		// Season and episode labels appear only when both numbers are non-zero, since zero means
		// the number is absent.
		if(episode.getEpisodenumber() != 0 && episode.getSeasonsequence() != 0) {
			episodeNumber.setVisibility(View.VISIBLE);
			seasonNumber.setVisibility(View.VISIBLE);
			seasonNumber.setText("Season "+ String.valueOf(episode.getSeasonsequence()));
			episodeNumber.setText(": Episode "+String.valueOf(episode.getEpisodenumber()));
			
		} else {
			episodeNumber.setVisibility(View.GONE);
			seasonNumber.setVisibility(View.GONE);
		}
		
		if(episode.getDuration() != null && episode.getDuration().length() > 0) {
			episodeRuntime.setVisibility(View.VISIBLE);
			episodeRuntime.setText(episode.getDuration()+" min");
		} else {
			episodeRuntime.setVisibility(View.GONE);
		}
		// The ribbons here come from the first entry's status. displayOnDemandContent and
		// displayLinearContent may overwrite them for the resolution actually shown.
		if(episode.getChannelinfo() !=null && episode.getChannelinfo().getVOD()!=null && episode.getChannelinfo().getVOD().size()>0){
			if(!TextUtils.isEmpty(episode.getChannelinfo().getVOD().get(0).getStatus())){
				episodeRibbon.setVisibility(View.VISIBLE);
				if(episode.getChannelinfo().getVOD().get(0).getStatus().equalsIgnoreCase(VOD_STATUS_FUTURE)) {
					episodeRibbon.setImageResource(R.drawable.coming_soon_ribbon);
				} else if(episode.getChannelinfo().getVOD().get(0).getStatus().equalsIgnoreCase(VOD_STATUS_PREVIOUS)) {
					episodeRibbon.setImageResource(R.drawable.on_demand_ribbon);
				}
			}else{
				episodeRibbon.setVisibility(View.GONE);
			}
		}else{
			episodeRibbon.setVisibility(View.GONE);
		}
		
		if(episode.getChannelinfo() !=null && episode.getChannelinfo().getLINEAR()!=null && episode.getChannelinfo().getLINEAR().size()>0){
			if(!TextUtils.isEmpty(episode.getChannelinfo().getLINEAR().get(0).getStatus())){
				episodeRibbonLinear.setVisibility(View.VISIBLE);
				if(episode.getChannelinfo().getLINEAR().get(0).getStatus().equalsIgnoreCase(LINEAR_STATUS_FUTURE)) {
					episodeRibbonLinear.setImageResource(R.drawable.airson_small);
				} else if(episode.getChannelinfo().getLINEAR().get(0).getStatus().equalsIgnoreCase(LINEAR_STATUS_PREVIOUS)) {
					episodeRibbonLinear.setImageResource(R.drawable.airing_now_small);
				}
			}else{
				episodeRibbonLinear.setVisibility(View.GONE);
			}
		}else{
			episodeRibbonLinear.setVisibility(View.GONE);
		}
		
		// Reformats the air date from yyyy-MM-dd to MM/dd/yyyy. Strict parsing rejects
		// out-of-range parts such as month 13. An unparsable date leaves the previous text, but
		// the labels are still shown.
		if(episode.getOriginalairdate() != null && episode.getOriginalairdate().length() > 0) {
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			df.setLenient(false);
			
			DateFormat df1 = new SimpleDateFormat("MM/dd/yyyy");
			df1.setLenient(false);
			
			Date date = null;
			try {
				date = df.parse(episode.getOriginalairdate());
			} catch (ParseException e) {
				e.printStackTrace();
			} 
			if(date != null){
				episodeAiringTime.setText(df1.format(date));
			}
			aired.setVisibility(View.VISIBLE);
			episodeAiringTime.setVisibility(View.VISIBLE);
		} else {
			aired.setVisibility(View.GONE);
			episodeAiringTime.setVisibility(View.GONE);
		}
	
		// The rating drawable name is built as lowercase with hyphens removed and "rating_" in
		// front, so "TV-14" becomes "rating_tv14". The episode rating wins over the show rating.
		// An unknown name gives id 0, which leaves the image unchanged but visible.
		if(fragmentActivity!=null){
			if(!TextUtils.isEmpty(episode.getRating())){
				episodeRating.setVisibility(View.VISIBLE);
				String eipsodeRating=episode.getRating().toLowerCase().replaceAll("-", "");
				String newRating = "rating_"+eipsodeRating;
				int resID = fragmentActivity.getResources().getIdentifier(newRating , "drawable", fragmentActivity.getPackageName());
				if (resID != 0) {
					episodeRating.setImageResource(resID);
				}
			}else if(!TextUtils.isEmpty(showDetailBean.getData().getShowDetailList().get(0).getTvrating())){
				episodeRating.setVisibility(View.VISIBLE);
				String showTvRating = showDetailBean.getData().getShowDetailList().get(0).getTvrating().toLowerCase().replaceAll("-", "");
				String newRating = "rating_"+showTvRating;
				int resID = fragmentActivity.getResources().getIdentifier(newRating , "drawable", fragmentActivity.getPackageName());
				if (resID != 0) {
					episodeRating.setImageResource(resID);
				}
			}
			else{
				episodeRating.setVisibility(View.GONE);
			}
		}
		
		
		if(!TextUtils.isEmpty(episode.getOverview())) {
			episodeDescription.setVisibility(View.VISIBLE);
			episodeDescription.setText(episode.getOverview());
			// Same run-once line check as the show description, using this episode's expanded
			// flag.
			episodeDescription.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				public void onGlobalLayout() {
					episodeDescription.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					if(!isEpisodeDescriptionExpanded) {
						int lineCount = episodeDescription.getLineCount();
						if(lineCount > MAX_LINES){
							episodeDescription.setMaxLines(MAX_LINES);
							episodeDescriptionMore.setVisibility(View.VISIBLE);
							episodeDescriptionMore.setText("Show More");
						}else{
							episodeDescription.setSingleLine(false);
							episodeDescriptionMore.setVisibility(View.GONE);
						}
					}
				}
			});
		} else {
			episodeDescription.setVisibility(View.GONE);
		}
		
		
		// With two VOD entries, the switch is live and SD is shown first. With one entry, the
		// switch is disabled and shows that entry's resolution. The HD flag is set to match, so
		// reminders use that entry.
		if(episode.getChannelinfo() != null && episode.getChannelinfo().getVOD()!=null && episode.getChannelinfo().getVOD().size()>0){
			onDemandDetails.setVisibility(View.VISIBLE);
			hdSwitchOnDemand.setVisibility(View.VISIBLE);
			if(episode.getChannelinfo().getVOD().size() == 2) {
				onDemandHDSelected = false;
				hdSwitchOnDemand.setImageResource(R.drawable.hd);
				hdSwitchOnDemand.setEnabled(true);
				hdSwitchOnDemand.setClickable(true);
				displayOnDemandContent(episode,"SD");
			} else if(episode.getChannelinfo().getVOD().size() == 1) {
				if(episode.getChannelinfo().getVOD().get(0).getResolution().equalsIgnoreCase("HD")){
					onDemandHDSelected = true;
					hdSwitchOnDemand.setImageResource(R.drawable.hd_info);
					hdSwitchOnDemand.setEnabled(false);
					hdSwitchOnDemand.setClickable(false);
					displayOnDemandContent(episode,"HD");
				} else {
					onDemandHDSelected = false;
					hdSwitchOnDemand.setImageResource(R.drawable.sd_info);
					hdSwitchOnDemand.setClickable(false);
					hdSwitchOnDemand.setEnabled(false);
					displayOnDemandContent(selectedEpisode,"SD");
				}
			}
		} else {
			// Without VOD data, the whole on-demand block and its ribbon are hidden.
			onDemandDetails.setVisibility(View.GONE);
			episodeRibbon.setVisibility(View.GONE);
		}
		
		// Linear counterpart of the VOD block, with the same rules for one or two entries.
		if(episode.getChannelinfo() != null && episode.getChannelinfo().getLINEAR()!=null && episode.getChannelinfo().getLINEAR().size()>0){
			 linearDetails.setVisibility(View.VISIBLE);
			 hdSwitchLinear.setVisibility(View.VISIBLE);
			if(episode.getChannelinfo().getLINEAR().size() == 2) {
				linearHDSelected = false;
				hdSwitchLinear.setImageResource(R.drawable.hd);
				hdSwitchLinear.setEnabled(true);
				hdSwitchLinear.setClickable(true);
				displayLinearContent(episode,"SD");
			} else if(episode.getChannelinfo().getLINEAR().size() == 1) {
				if(episode.getChannelinfo().getLINEAR().get(0).getResolution().equalsIgnoreCase("HD")){
					linearHDSelected = true;
					hdSwitchLinear.setImageResource(R.drawable.hd_info);
					hdSwitchLinear.setEnabled(false);
					hdSwitchLinear.setClickable(false);
					displayLinearContent(episode,"HD");
				} else {
					linearHDSelected = false;
					hdSwitchLinear.setImageResource(R.drawable.sd_info);
					hdSwitchLinear.setEnabled(false);
					hdSwitchLinear.setClickable(false);
					displayLinearContent(episode,"SD");
				}
			}
		} else {
			linearDetails.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Uses the first VOD entry whose resolution matches, fills the panel, and returns. When no
	 * entry matches, the code after the loop hides the channel, number, ribbon, reminder and
	 * calendar views. Any exception is printed and leaves the views as they were.
	 */
	private void displayOnDemandContent(final SeasonEpisodeBean.Data.SeasonDetail.Episode episode ,String resolution) {
		 //ONDEMAND
		try{
			for(int i=0;i<episode.getChannelinfo().getVOD().size();i++){
				if(episode.getChannelinfo().getVOD().get(i).getResolution().equalsIgnoreCase(resolution)){
					onDemandDetails.setVisibility(View.VISIBLE);
					onDemandChannelLogo.setVisibility(View.VISIBLE);
					final String channelName =  episode.getChannelinfo().getVOD().get(i).getChannelname();
					// With a logo URL, the logo shows while it loads and the callback falls back
					// to the channel name on failure. Without a URL, the name is shown directly.
					// With neither, the logo is made invisible so it keeps its space.
					if(!TextUtils.isEmpty(episode.getChannelinfo().getVOD().get(i).getChannellogo())){
						imageDownloader.downloadImage(episode.getChannelinfo().getVOD().get(i).getChannellogo(), onDemandChannelLogo, new ImageDownloader.ImageDownloadListener() {
							public void imageDownloaded(Bitmap bitmap) {
								if(bitmap!=null){
									onDemandChannelLogo.setVisibility(View.VISIBLE);
									ondemand_channel_name.setVisibility(View.GONE);
									onDemandChannelLogo.setImageBitmap(bitmap);
								}
								else{
									if(!TextUtils.isEmpty(channelName)){
										onDemandChannelLogo.setVisibility(View.GONE);
										ondemand_channel_name.setText(channelName);
										ondemand_channel_name.setVisibility(View.VISIBLE);
									}
									else{
										ondemand_channel_name.setVisibility(View.GONE);
										onDemandChannelLogo.setVisibility(View.INVISIBLE);
										
									}
								}
							}
						});
					}else if(!TextUtils.isEmpty(channelName)){
						onDemandChannelLogo.setVisibility(View.GONE);
						ondemand_channel_name.setText(channelName);
						ondemand_channel_name.setVisibility(View.VISIBLE);
					}
					else{
						ondemand_channel_name.setVisibility(View.GONE);
						onDemandChannelLogo.setVisibility(View.INVISIBLE);
						
					}
					if(!TextUtils.isEmpty(episode.getChannelinfo().getVOD().get(i).getNumber())){
						onDemandChannelNumber.setVisibility(View.VISIBLE);
						onDemandChannelNumber.setText("Ch. "+episode.getChannelinfo().getVOD().get(i).getNumber());
					}else{
						onDemandChannelNumber.setVisibility(View.INVISIBLE);
					}
					// The availability line needs both license window bounds to be non-zero. Dates
					// are shown in UTC as weekday plus month/day.
					if(episode.getChannelinfo().getVOD().get(i).getLicensewindowstart() != 0 && episode.getChannelinfo().getVOD().get(i).getLicensewindowend() != 0){
						available_untill.setVisibility(View.VISIBLE);
						final long startDate = episode.getChannelinfo().getVOD().get(i).getLicensewindowstart();
						final long endDate = episode.getChannelinfo().getVOD().get(i).getLicensewindowend();
						Date startCalenderDate = new Date(startDate);
						SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MM/dd");
						sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
						String formattedDate = null;
						if(!TextUtils.isEmpty(episode.getChannelinfo().getVOD().get(i).getStatus())){
							// An upcoming entry shows "available from" with the window start and
							// enables the reminder and calendar panels. The calendar title joins
							// the show title, the episode title and the numbers, as in "Show -
							// Pilot, Season 2: Episode 5".
							if(episode.getChannelinfo().getVOD().get(i).getStatus().equalsIgnoreCase(VOD_STATUS_FUTURE)){
								show_available.setText(fragmentActivity.getResources().getString(R.string.coming_soon_on_demand));
								show_available.setTextColor(getResources().getColor(R.color.coming_soon_color));
								episodeRibbon.setVisibility(View.VISIBLE);
								episodeRibbon.setImageResource(R.drawable.coming_soon_ribbon);
								formattedDate = sdf.format(startCalenderDate);
								available_untill.setText(getResources().getString(R.string.available_from)+" "+formattedDate);
								onDemandReminderPanel.setVisibility(View.VISIBLE);
								onDemandCalendarPanel.setVisibility(View.VISIBLE);
								
								final String channelNo = episode.getChannelinfo().getVOD().get(i).getNumber();
								StringBuilder showNamewithEpisode = new StringBuilder();
								if (!TextUtils.isEmpty(showDetailBean.getData().getShowDetailList().get(0).getTitle())) {
									showNamewithEpisode.append(showDetailBean.getData().getShowDetailList().get(0).getTitle());
						   		}
								if (!TextUtils.isEmpty(episode.getEpisodetitle())) {
									showNamewithEpisode.append(" - "+episode.getEpisodetitle()+", ");
						   		}
								if (episode.getSeasonsequence() != 0) {
									showNamewithEpisode.append("Season " + episode.getSeasonsequence());
						   		}
								if (episode.getEpisodenumber() != 0) {
									showNamewithEpisode.append(": Episode " + episode.getEpisodenumber());
						   		}
								final String title = showNamewithEpisode.toString();			
			   					
								// The calendar event spans the whole license window, from start to
								// end, and carries the episode overview and channel number.
								onDemandCalendar.setOnClickListener(new View.OnClickListener() {
			   						public void onClick(View v) {
										AndroidUtils.addNativeCalendarEvent(fragmentActivity,title, startDate, endDate, episode.getOverview(),
												channelNo);
										Analytics.trackShowsAddToCalendar(episode.getEpisodeid(), episode.getEpisodetitle());
			   						}
			   					});
								
								// The reminder button works only when the entry's enablereminder
								// is "true". Without an access token, the login dialog opens first
								// and its OK retries the reminder flow. The button's selected
								// state reflects whether a reminder id exists.
								if(episode.getChannelinfo().getVOD().get(i).getEnablereminder().equalsIgnoreCase("true")){
									onDemandReminder.setOnClickListener(new View.OnClickListener() {
			   							public void onClick(View v) {
			   								if(!TextUtils.isEmpty(AndroidUtils.getAccessToken())){
			   									try {
			   										addOrModifyOnDemandReminder();
			   									} catch (Exception e) {
			   										e.printStackTrace();
			   									}
			   								}
			   								else{
			   									String title = "Login with Facebook";
			   									DetailsShareFragment loginFragment = new DetailsShareFragment(title);
			   									loginFragment.setDialogListener(new DialogCallBackListener() {
			   										public void dialogOk() {
			   											try {
			   	   										addOrModifyOnDemandReminder();
			   	   									} catch (Exception e) {
			   	   										e.printStackTrace();
			   	   									}
			   										}
			   										public void dialogCancel() {
			   										}
			   									});
			   									loginFragment.show(fragmentActivity.getSupportFragmentManager(), "login");
			   							
			   								}
			   							}
			   						});
									if(TextUtils.isEmpty(episode.getChannelinfo().getVOD().get(i).getReminderid()))
										onDemandReminder.setSelected(false);
									else
										onDemandReminder.setSelected(true);
									
								}else{
									onDemandReminderPanel.setVisibility(View.INVISIBLE);
									
								}
			   						
								
							}else{
								// Any other non-empty status is treated as available now. The
								// "available until" text is set but kept hidden, and the reminder
								// and calendar panels are hidden.
								episodeRibbon.setVisibility(View.VISIBLE);
								episodeRibbon.setImageResource(R.drawable.on_demand_ribbon);
								formattedDate = sdf.format(new Date(endDate));
								available_untill.setText(getResources().getString(R.string.available_until)+" "+formattedDate);
								available_untill.setVisibility(View.GONE);
								show_available.setText(fragmentActivity.getResources().getString(R.string.availabe_demand));
								show_available.setTextColor(getResources().getColor(R.color.available_color));
								onDemandReminderPanel.setVisibility(View.INVISIBLE);
								onDemandCalendarPanel.setVisibility(View.INVISIBLE);
								
							}
						}else{
							available_untill.setVisibility(View.GONE);
							episodeRibbon.setVisibility(View.GONE);
							onDemandReminderPanel.setVisibility(View.INVISIBLE);
							onDemandCalendarPanel.setVisibility(View.INVISIBLE);
							
						}
					}else{
						available_untill.setVisibility(View.GONE);
						episodeRibbon.setVisibility(View.GONE);
						onDemandReminderPanel.setVisibility(View.INVISIBLE);
						onDemandCalendarPanel.setVisibility(View.INVISIBLE);
						
					}
					return;
				}
			}
			// no VOD entry for the requested resolution
			available_untill.setVisibility(View.GONE);
			onDemandChannelLogo.setVisibility(View.INVISIBLE);
			onDemandChannelNumber.setVisibility(View.INVISIBLE);
			episodeRibbon.setVisibility(View.GONE);
			onDemandReminderPanel.setVisibility(View.INVISIBLE);
			onDemandCalendarPanel.setVisibility(View.INVISIBLE);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	
	}
	
	/**
	 * Linear version of displayOnDemandContent, with the same match-and-return loop and the same
	 * fallback after the loop. The reminder and calendar panels are shown first and hidden again
	 * below when reminders are off.
	 */
	private void displayLinearContent(final SeasonEpisodeBean.Data.SeasonDetail.Episode episode, String resolution) {
		// Linear
		try{
			for(int i=0;i<episode.getChannelinfo().getLINEAR().size();i++){
				if(episode.getChannelinfo().getLINEAR().get(i).getResolution().equalsIgnoreCase(resolution)){
					linearDetails.setVisibility(View.VISIBLE);
					final String channelName =  episode.getChannelinfo().getLINEAR().get(i).getChannelname();
					
					if(!TextUtils.isEmpty(episode.getChannelinfo().getLINEAR().get(i).getChannellogo())){
						linearChannelLogo.setVisibility(View.VISIBLE);
							imageDownloader.downloadImage(episode.getChannelinfo().getLINEAR().get(i).getChannellogo(), linearChannelLogo, new ImageDownloader.ImageDownloadListener() {
								public void imageDownloaded(Bitmap bitmap) {
									if(bitmap!=null){
										linear_channel_name.setVisibility(View.GONE);
										linearChannelLogo.setVisibility(View.VISIBLE);
										linearChannelLogo.setImageBitmap(bitmap);
										
									}
									else{
										if(!TextUtils.isEmpty(channelName)){
											linearChannelLogo.setVisibility(View.GONE);
											linear_channel_name.setText(channelName);
											linear_channel_name.setVisibility(View.VISIBLE);
										}
										else{
											linear_channel_name.setVisibility(View.GONE);
											linearChannelLogo.setVisibility(View.INVISIBLE);
										}
									}
								}
							});
					 }else if(!TextUtils.isEmpty(channelName)){
						 linearChannelLogo.setVisibility(View.GONE);
							linear_channel_name.setText(channelName);
							linear_channel_name.setVisibility(View.VISIBLE);
					}
					else{
						linearChannelLogo.setVisibility(View.INVISIBLE);
						linear_channel_name.setVisibility(View.GONE);
					}
					if(!TextUtils.isEmpty(episode.getChannelinfo().getLINEAR().get(i).getNumber())){
						linearChannelNumber.setVisibility(View.VISIBLE);
						linearChannelNumber.setText("Ch. "+episode.getChannelinfo().getLINEAR().get(i).getNumber());
					}else{
						linearChannelNumber.setVisibility(View.INVISIBLE);
					}
					linearReminderPanel.setVisibility(View.VISIBLE);
					linearCalendarPanel.setVisibility(View.VISIBLE);
					final String airingtimeutc =  episode.getChannelinfo().getLINEAR().get(i).getAiringtimeutc();
					final String duration = episode.getDuration();
					if(!TextUtils.isEmpty(airingtimeutc)){
						// The airing time string comes from DateFormatter and is shown only when a
						// UTC airing time exists.
						airingtime.setText(DateFormatter.getAiringTime(airingtimeutc));
						airingtime.setVisibility(View.VISIBLE);
					}else{
						airingtime.setVisibility(View.GONE);
					}
					
					// "PREVIOUS" is shown as "airs now" in the available colour. Any other
					// non-empty status is shown as "airs next" in the coming-soon colour.
					if(!TextUtils.isEmpty(episode.getChannelinfo().getLINEAR().get(i).getStatus())){
						episodeRibbonLinear.setVisibility(View.VISIBLE);
						if(episode.getChannelinfo().getLINEAR().get(i).getStatus().equalsIgnoreCase(LINEAR_STATUS_PREVIOUS)) {
							airing.setText(R.string.airs_now);
							airing.setTextColor(getResources().getColor(R.color.available_color));
							episodeRibbonLinear.setImageResource(R.drawable.airing_now_small);
						} else{
							airing.setText(R.string.airs_next);
							airing.setTextColor(getResources().getColor(R.color.coming_soon_color));
							episodeRibbonLinear.setImageResource(R.drawable.airson_small);
						}
					}else{
						episodeRibbonLinear.setVisibility(View.GONE);
					}
					
					if(episode.getChannelinfo().getLINEAR().get(i).getEnablereminder().equalsIgnoreCase("true")){
						linearReminder.setOnClickListener(new View.OnClickListener() {
		   							public void onClick(View v) {
		   								if(AndroidUtils.getAccessToken() != null && AndroidUtils.getAccessToken().length()>0){
		   									try {
		   										addOrModifyLinearReminder();
		   									} catch (Exception e) {
		   										e.printStackTrace();
		   									}
		   								}else{
		   									String title = "Login with Facebook";
		   									DetailsShareFragment loginFragment = new DetailsShareFragment(title);
		   									loginFragment.setDialogListener(new DialogCallBackListener() {
		   										public void dialogOk() {
		   											try {
		   	   	   										addOrModifyLinearReminder();
		   	   	   									} catch (Exception e) {
		   	   	   										e.printStackTrace();
		   	   	   									}
		   	   									}
		   										public void dialogCancel() {
		   										}
		   									});
		   									loginFragment.show(fragmentActivity.getSupportFragmentManager(), "login");
		   								}
		   							}
		   						});
								if(TextUtils.isEmpty(episode.getChannelinfo().getLINEAR().get(i).getReminderid()))
									linearReminder.setSelected(false);
								else
									linearReminder.setSelected(true);
									
					
								// The calendar entry needs both an airing time and a duration. Its
								// end is start plus duration minutes times 60,000 ms, so "30" adds
								// 1,800,000 ms. The duration must be digits for Long.parseLong.
								if(!TextUtils.isEmpty(airingtimeutc) && !TextUtils.isEmpty(duration)){
									linearCalendarPanel.setVisibility(View.VISIBLE);
									final String channelNo = episode.getChannelinfo().getLINEAR().get(i).getNumber();
									StringBuilder showNamewithEpisode = new StringBuilder();
									if (!TextUtils.isEmpty(showDetailBean.getData().getShowDetailList().get(0).getTitle())) {
										showNamewithEpisode.append(showDetailBean.getData().getShowDetailList().get(0).getTitle());
							   		}
									if (!TextUtils.isEmpty(episode.getEpisodetitle())) {
										showNamewithEpisode.append(" - "+episode.getEpisodetitle()+", ");
							   		}
									if (episode.getSeasonsequence() != 0) {
										showNamewithEpisode.append("Season " + episode.getSeasonsequence());
							   		}
									if (episode.getEpisodenumber() != 0) {
										showNamewithEpisode.append(": Episode " + episode.getEpisodenumber());
							   		}
									
									final String title = showNamewithEpisode.toString();
									linearCalendar.setOnClickListener(new View.OnClickListener() {
			   							public void onClick(View v) {
			   							long startDate =DateFormatter.getAiringTimeMillis(airingtimeutc);
			   							long endDate  = DateFormatter.getAiringTimeMillis(airingtimeutc)+(Long.parseLong(duration)*60*1000);
			   							AndroidUtils.addNativeCalendarEvent(fragmentActivity,title, startDate, endDate, episode.getOverview(),
												channelNo);
			   							}
			   						});
								
								}else{
									linearCalendarPanel.setVisibility(View.INVISIBLE);
								
								}
							
					}else{
						// With reminders disabled, the reminder is shown as unselected and both
						// panels are hidden, even when an airing time exists.
						linearReminder.setSelected(false);
						linearReminderPanel.setVisibility(View.INVISIBLE);
						linearCalendarPanel.setVisibility(View.INVISIBLE);
					}
					return;
				}
				
			}
			
			// no linear entry for the requested resolution
			linearChannelLogo.setVisibility(View.INVISIBLE);
			linearChannelNumber.setVisibility(View.INVISIBLE);
			airingtime.setVisibility(View.GONE);
			episodeRibbonLinear.setVisibility(View.GONE);
			linearReminderPanel.setVisibility(View.INVISIBLE);
			linearCalendarPanel.setVisibility(View.INVISIBLE);
	
		}catch(Exception ex){
			
		}
		
	}
	
	/**
	 * Builds the season tabs as spinners in a RelativeLayout. The first tab is "All Seasons",
	 * followed by one tab per season with a non-zero season number, taken in descending index
	 * order. Tab ids are index plus 100, so each tab is placed RIGHT_OF the id one higher. With
	 * three seasons, ids 103, 102, 101, 100 run left to right.
	 */
	private void createSeasonButtons() {
		int totalSeasons = seasonEpisodeBean.getData().getSeasons().size();
		
		if(totalSeasons > 0) {
			for(int i= totalSeasons; i>=0;i--){
				final SeasonSpinner spinner = new SeasonSpinner(fragmentActivity.getBaseContext());
				spinner.setId(i+100);
				ArrayList<TVShowSeason> episodes = new ArrayList<TVShowSeason>();
				
				if(i == totalSeasons) {
					for(int k=totalSeasons; k>=0; k--){
						if(k == totalSeasons) {
							// The first row of every tab is a "Select One" header with indices -1.
							// onItemSelected ignores position 0, so the header never changes the
							// episode.
							episodes.add(new TVShowSeason("All Seasons", "Select One","",-1,-1));
							continue;
						}
						int size = seasonEpisodeBean.getData().getSeasons().get(k).getEpisodes().size();
						// The all-seasons list holds every episode, newest first: seasons from the
						// last index down and episodes in reverse. The season/episode label is
						// empty when the episode's season sequence is 0.
						if(k == 0){
							for(int j= size-1; j>=0; j--){
								String seasonEpisode;
								currentSeasonNo = seasonEpisodeBean.getData().getSeasons().get(k).getEpisodes().get(j).getSeasonsequence();
								currentEpisodeNo = seasonEpisodeBean.getData().getSeasons().get(k).getEpisodes().get(j).getEpisodenumber();
					    		currentTitle = seasonEpisodeBean.getData().getSeasons().get(k).getEpisodes().get(j).getEpisodetitle();
					    		if(currentSeasonNo != 0){
					    			seasonEpisode = "Season " + seasonEpisodeBean.getData().getSeasons().get(k).getSeason() +": Episode "+ 
					    			seasonEpisodeBean.getData().getSeasons().get(k).getEpisodes().get(j).getEpisodenumber();
					    		}
					    		else{
					    			seasonEpisode = "";
					    		}
					    		episodes.add(new TVShowSeason("All Seasons", currentTitle,seasonEpisode,k,j));
							}
						}else{
							for(int j= size-1; j>=0; j--){
								currentSeasonNo = seasonEpisodeBean.getData().getSeasons().get(k).getEpisodes().get(j).getSeasonsequence();
								currentEpisodeNo = seasonEpisodeBean.getData().getSeasons().get(k).getEpisodes().get(j).getEpisodenumber();
								currentTitle = seasonEpisodeBean.getData().getSeasons().get(k).getEpisodes().get(j).getEpisodetitle();
								String seasonEpisode;
								
								if(currentSeasonNo != 0){
									seasonEpisode = "Season " + seasonEpisodeBean.getData().getSeasons().get(k).getSeason() +": Episode "+ 
									seasonEpisodeBean.getData().getSeasons().get(k).getEpisodes().get(j).getEpisodenumber();
								}
								else{
									seasonEpisode = "";
								}
								episodes.add(new TVShowSeason("All Seasons", currentTitle,seasonEpisode, k, j));
							}
						}
					}
					
				} else {
					if(seasonEpisodeBean.getData().getSeasons().get(i).getSeason() != 0){
						int episodeSize = seasonEpisodeBean.getData().getSeasons().get(i).getEpisodes().size();
						
						// A per-season list holds the header row followed by that season's
						// episodes in reverse order.
						for(int j= episodeSize; j>=0; j--){
							
							if(j == episodeSize){
								episodes.add(new TVShowSeason("Season "+seasonEpisodeBean.getData().getSeasons().get(i).getSeason(), "Select One","",-1,-1));
							}else{
								String eachEpisode = seasonEpisodeBean.getData().getSeasons().get(i).getEpisodes().get(j).getEpisodetitle();
								String seasonEpisode = "Season " + seasonEpisodeBean.getData().getSeasons().get(i).getSeason() +": Episode "+ 
								seasonEpisodeBean.getData().getSeasons().get(i).getEpisodes().get(j).getEpisodenumber(); 
								episodes.add(new TVShowSeason("Season "+seasonEpisodeBean.getData().getSeasons().get(i).getSeason(), eachEpisode,seasonEpisode,i,j));
							}
						}
					}
					
				}
				
				// A tab is added only for the all-seasons entry or a season with a non-zero
				// number, so season-0 episodes appear only in the all-seasons list.
				if(i == totalSeasons ||seasonEpisodeBean.getData().getSeasons().get(i).getSeason() != 0) {
				Resources r = getResources();
				int width = 0;
				if(i == totalSeasons) {
					// Tabs are 145dp wide and 50dp tall, converted to pixels with the display
					// density. At density 2.0 that gives 290 by 100 px. A 1dp right margin
					// separates the tabs.
					width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 145, r.getDisplayMetrics());
				} else {
					width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 145, r.getDisplayMetrics());
				}
				int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, r.getDisplayMetrics());
				// The tag records the tab's position (left, center or right) so the touch and
				// nothing-selected handlers can pick the matching normal or active background.
				if(i == totalSeasons) {
					spinner.setBackgroundResource(R.drawable.left_tab);
					spinner.setTag("left");
				} else if(i == 0) {
					spinner.setBackgroundResource(R.drawable.right_tab);
					spinner.setTag("right");
				} else {
					spinner.setBackgroundResource(R.drawable.center_tab);
					spinner.setTag("center");
				}
				
				// On finger-up over a tab that is not already active, the old tab returns to its
				// normal background and the touched tab becomes active and the new
				// previousSpinner. prevToPrevSpinner keeps the old one. Returning false lets the
				// spinner still open its list.
				spinner.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_UP && previousSpinner!=null) {
							prevToPrevSpinner = previousSpinner;
					      if(previousSpinner != (SeasonSpinner)v)
					    	{
					    		currentSpinner = (SeasonSpinner)v;
					    		String currentTag = (String) v.getTag();
					    		String previousTag = (String) previousSpinner.getTag();
					    		
					    		if(previousTag.equalsIgnoreCase("left")) {
					    			previousSpinner.setBackgroundResource(R.drawable.left_tab);
					    		} else if(previousTag.equalsIgnoreCase("right")) {
					    			previousSpinner.setBackgroundResource(R.drawable.right_tab);
				    	    	} else {
					    			previousSpinner.setBackgroundResource(R.drawable.center_tab);
					    		}
					    		
					    		if(currentTag.equalsIgnoreCase("left")) {
				    	    		v.setBackgroundResource(R.drawable.left_tab_active);
					    			previousSpinner = (SeasonSpinner)v;
				    	    	} else if(currentTag.equalsIgnoreCase("right")) {
				    	    		v.setBackgroundResource(R.drawable.right_tab_active);
					    			previousSpinner = (SeasonSpinner)v;
				    	    	} else {
				    	    		v.setBackgroundResource(R.drawable.center_tab_active);
					    			previousSpinner = (SeasonSpinner)v;
				    	    	}
					    	}
					   }
						return false;
					}
				});
				
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
				
				int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, r.getDisplayMetrics());
				
				lp.setMargins(0, 0, margin, 0);
				
				// The all-seasons tab starts active and is the first previousSpinner. Every other
				// tab is anchored to the tab added before it.
				if(i == totalSeasons) {
					previousSpinner = spinner;
					previousSpinner.setBackgroundResource(R.drawable.left_tab_active);
				} else {
					lp.addRule(RelativeLayout.RIGHT_OF, i+1+100);
				}
				spinner.setLayoutParams(lp);
				TVShowSeasonAdapter adapter = new TVShowSeasonAdapter(fragmentActivity, R.layout.spinner_text, episodes);
				spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View selectedView,int position, long id) {
						// Picking a real episode resets the previously active tab to its header,
						// so only one tab shows a chosen episode. The stored indices are then
						// updated and the episode panel is redrawn.
						if(position!=0){
							prevToPrevSpinner.setSelection(0);
							TVShowSeason data = (TVShowSeason) parent.getAdapter().getItem(position);
							try {
								currentEpisodeIndex = data.getEpisodeIndex();
								currentSeasonIndex = data.getSeasonIndex();
								populateEpisodeDetails(seasonEpisodeBean.getData().getSeasons().get(data.getSeasonIndex()).getEpisodes().get(data.getEpisodeIndex()));
							} catch(Exception ex) {
								ex.printStackTrace();
							}
						}
						
					}
					// Restores the backgrounds: the previous tab is drawn active again and the
					// touched tab normal. This undoes the highlight change from the touch handler.
					public void onNothingSelected(AdapterView<?> parent) {
						String currentTag = (String) currentSpinner.getTag();
						String previousTag = (String) previousSpinner.getTag();
						if(previousTag.equalsIgnoreCase("left")) {
			    			previousSpinner.setBackgroundResource(R.drawable.left_tab_active);
			    		} else if(previousTag.equalsIgnoreCase("right")) {
			    			previousSpinner.setBackgroundResource(R.drawable.right_tab_active);
				    	} else {
			    			previousSpinner.setBackgroundResource(R.drawable.center_tab_active);
			    		}
			    		
			    		if(currentTag.equalsIgnoreCase("left")) {
		    	    		currentSpinner.setBackgroundResource(R.drawable.left_tab);
		    	    	} else if(currentTag.equalsIgnoreCase("right")) {
		    	    		currentSpinner.setBackgroundResource(R.drawable.right_tab);
		    	    	} else {
		    	    		currentSpinner.setBackgroundResource(R.drawable.center_tab);
		    	    	}
					}
				});
				
				spinner.setAdapter(adapter);
				relativeLayout.addView(spinner);
				}
			}
			// After all tabs are added, the last one is restyled as the right end. The arrows are
			// checked after half a second so the measured widths are available. A single tab gets
			// its own background, and both arrows are hidden.
			if(relativeLayout.getChildCount() > 1){
				SeasonSpinner lastSp = (SeasonSpinner)relativeLayout.getChildAt(relativeLayout.getChildCount()-1);  
				lastSp.setBackgroundResource(R.drawable.right_tab);
				lastSp.setTag("right");
				horizontalScrollView.postDelayed(new Runnable() {
					public void run() {
						horizontalScrollControl(horizontalScrollView);
					}
				}, 500);
			}else if(relativeLayout.getChildCount() == 1){
				SeasonSpinner lastSp = (SeasonSpinner)relativeLayout.getChildAt(relativeLayout.getChildCount()-1);  
				lastSp.setBackgroundResource(R.drawable.tab_season_count_0);
				lastSp.setTag("left");
				leftArrow.setVisibility(View.INVISIBLE);
				rightArrow.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Any dialog already shown under the same tag is removed in the same transaction, so only one
	 * review dialog exists. The transaction is added to the child back stack before the dialog is
	 * shown.
	 */
	private void showCompleteReviews(int reviewProvider,ShowDetailBean showDetailBean){
		switch(reviewProvider){
			case ROTTEN_TOMATOES:{
				FragmentTransaction ft = getChildFragmentManager().beginTransaction();
				Fragment prev = getChildFragmentManager().findFragmentByTag("RottenTomatoesReviewsDialogFragment");
				if (prev != null) {
	                ft.remove(prev);
	            }
	            ft.addToBackStack(null);
				RottenTomatoesReviewsDialogFragment rottenTomatoesReviewsDialogFragment = new RottenTomatoesReviewsDialogFragment(showDetailBean);
				rottenTomatoesReviewsDialogFragment.show(ft, "RottenTomatoesReviewsDialogFragment");
				
				
			}break;
			case COMMON_SENSE_MEDIA:{
				FragmentTransaction ft = getChildFragmentManager().beginTransaction();
				Fragment prev = getChildFragmentManager().findFragmentByTag("CSMReviewsDialogFragment");
				if (prev != null) {
	                  ft.remove(prev);
				}
	            ft.addToBackStack(null);
	            CSMReviewsDialogFragment csmReviewsDialogFragment = new CSMReviewsDialogFragment(showDetailBean);
	            csmReviewsDialogFragment.show(ft, "CSMReviewsDialogFragment");
				
			}break;
		}
		
	}
	
	/**
	 * Requires an access token. Builds episodebean from selectedEpisode and the linear entry of
	 * the current resolution. With no reminder id, the dialog result creates a reminder. With an
	 * id and an alertbefore value, it updates the existing one. With an id but no alertbefore
	 * value, no dialog opens.
	 */
	private void addOrModifyLinearReminder() {
		 if(AndroidUtils.getAccessToken() !=null && AndroidUtils.getAccessToken().length()>0){
		   		AndroidUtils.showProgressDialog(fragmentActivity);
		   		if(selectedEpisode!=null){
		   			episodebean=new EpisodesBean();
		   			episodebean.setEpisodetitle(selectedEpisode.getEpisodetitle());
		   			episodebean.setSeasonsequence(String.valueOf(selectedEpisode.getSeasonsequence()));
		   			episodebean.setEpisodenumber(String.valueOf(selectedEpisode.getEpisodenumber()));
		   			episodebean.setThumbnailurl(selectedEpisode.getThumbnailurl());
		   			episodebean.setEpisodeid(selectedEpisode.getEpisodeid());
		   			episodebean.setDuration(selectedEpisode.getDuration());
		   			episodebean.setLinear(true);
		   			for(int i=0;i<selectedEpisode.getChannelinfo().getLINEAR().size();i++){
		   				if(linearHDSelected){
			   				if(selectedEpisode.getChannelinfo().getLINEAR().get(i).getResolution().equalsIgnoreCase("HD")){
			   					episodebean.setReminderid(selectedEpisode.getChannelinfo().getLINEAR().get(i).getReminderid());
			   					episodebean.setAlertBefore(selectedEpisode.getChannelinfo().getLINEAR().get(i).getAlertbefore());
			   					episodebean.setAiringtimeutc(selectedEpisode.getChannelinfo().getLINEAR().get(i).getAiringtimeutc());
			   					episodebean.setAiringtime(selectedEpisode.getChannelinfo().getLINEAR().get(i).getAiringtime());
			   					episodebean.setChannelname(selectedEpisode.getChannelinfo().getLINEAR().get(i).getChannelname());
			   					episodebean.setChannellongname(selectedEpisode.getChannelinfo().getLINEAR().get(i).getChannelname());
			   					break;
			   				}
		   				}else{
		   					if(selectedEpisode.getChannelinfo().getLINEAR().get(i).getResolution().equalsIgnoreCase("SD")){
				   					episodebean.setReminderid(selectedEpisode.getChannelinfo().getLINEAR().get(i).getReminderid());
				   					episodebean.setAlertBefore(selectedEpisode.getChannelinfo().getLINEAR().get(i).getAlertbefore());
				   					episodebean.setAiringtimeutc(selectedEpisode.getChannelinfo().getLINEAR().get(i).getAiringtimeutc());
				   					episodebean.setAiringtime(selectedEpisode.getChannelinfo().getLINEAR().get(i).getAiringtime());
				   					episodebean.setChannelname(selectedEpisode.getChannelinfo().getLINEAR().get(i).getChannelname());
				   					episodebean.setChannellongname(selectedEpisode.getChannelinfo().getLINEAR().get(i).getChannelname());
				   					break;
				   				}
		   				}
		   			}
		   			if(TextUtils.isEmpty(episodebean.getReminderid())){
			   			ReminderDialogFragment remindDialog=new ReminderDialogFragment(fragmentActivity, showDetailBean.getData().getPrograms().get(0).getTitle(), episodebean, reminderconfigDatas,screenBeeHttpManager,false);
			   			AndroidUtils.stopLoadingBar();
			   			remindDialog.show(getFragmentManager(), "reminder");
			   			remindDialog.setResultListener(new ReminderDialogFragment.ResultListener() {
						public void setResult(String result) {
							if(result!=null){
								AndroidUtils.showProgressDialog(fragmentActivity);
								// The dialog result is the alert lead time in minutes. It is sent
								// to the server and stored for the analytics event in the created
								// runnable.
								setLinearReminder(episodebean,result);
								setMinutes(result);
							}
						}
			   		});
		   			}
		   			else if(!TextUtils.isEmpty(episodebean.getAlertBefore())){
		   				ReminderDialogFragment remindDialog=new ReminderDialogFragment(fragmentActivity, showDetailBean.getData().getPrograms().get(0).getTitle(), episodebean, reminderconfigDatas,screenBeeHttpManager,false);
			   			AndroidUtils.stopLoadingBar();
			   			remindDialog.show(getFragmentManager(), "reminder");
			   			remindDialog.setResultListener(new ReminderDialogFragment.ResultListener() {
							public void setResult(String result) {
								if(result!=null){
									AndroidUtils.showProgressDialog(fragmentActivity);
									updateLinearReminder(episodebean,result);
									setMinutes(result);
								}
							}
			   		});
		   			}
		   			
		   		}
		}
		
	}
	
	/**
	 * Builds the reminder text, then URL-encodes its spaces by splitting on spaces and appending
	 * "%20" after each token. Example: "Show : Pilot starts in 15 minutes." becomes
	 * "Show%20:%20Pilot%20starts%20in%2015%20minutes.%20". The second-to-last token is set to
	 * minutes, which is already the value in that position.
	 */
	private void updateLinearReminder(EpisodesBean episodebean,String minutes) {
		
		String message;
		if(!TextUtils.isEmpty(showDetailBean.getData().getPrograms().get(0).getTitle()))
			message = showDetailBean.getData().getPrograms().get(0).getTitle()+" : "+episodebean.getEpisodetitle()+" starts in "+ minutes + " minutes.";
		else
			message = episodebean.getEpisodetitle()+" starts in "+ minutes +" minutes.";
		
		String msg[] = message.split(" ");
		if(msg!=null && msg.length>1)
		msg[msg.length-2] = minutes; 
		StringBuilder sb = new StringBuilder();
		for(String str: msg){
			sb.append(str+"%20");
		}
		
		screenBeeHttpManager.updateReminder(String.valueOf((episodebean.getReminderid())), PreferenceUtils.getUserName(), minutes, sb.toString());
	}
	
	/**
	 * Same message building and encoding as updateLinearReminder, but sent as a VOD reminder
	 * update.
	 */
	private void updateOnDemandReminder(EpisodesBean episodebean,String minutes) {
		
		String message;
		if(!TextUtils.isEmpty(showDetailBean.getData().getPrograms().get(0).getTitle()))
			message = showDetailBean.getData().getPrograms().get(0).getTitle()+" : "+episodebean.getEpisodetitle()+" starts in "+ minutes + " minutes.";
		else
			message = episodebean.getEpisodetitle()+" starts in "+ minutes +" minutes.";
		
		String msg[] = message.split(" ");
		if(msg!=null && msg.length>1)
		msg[msg.length-2] = minutes; 
		StringBuilder sb = new StringBuilder();
		for(String str: msg){
			sb.append(str+"%20");
		}
		
		screenBeeHttpManager.updateVODReminder(String.valueOf((episodebean.getReminderid())), PreferenceUtils.getUserName(), minutes, sb.toString());
	}
	
	/**
	 * On-demand version of addOrModifyLinearReminder, using the VOD entries and
	 * onDemandHDSelected. For both create and update, it sends "0" as the alert minutes whatever
	 * value the dialog returns.
	 */
	private void addOrModifyOnDemandReminder() {
		 if(AndroidUtils.getAccessToken() !=null && AndroidUtils.getAccessToken().length()>0){
		   		AndroidUtils.showProgressDialog(fragmentActivity);
		   		if(selectedEpisode!=null){
		   			episodebean=new EpisodesBean();
		   			episodebean.setEpisodetitle(selectedEpisode.getEpisodetitle());
		   			episodebean.setSeasonsequence(String.valueOf(selectedEpisode.getSeasonsequence()));
		   			episodebean.setEpisodenumber(String.valueOf(selectedEpisode.getEpisodenumber()));
		   			episodebean.setThumbnailurl(selectedEpisode.getThumbnailurl());
		   			episodebean.setEpisodeid(selectedEpisode.getEpisodeid());
		   			episodebean.setDuration(selectedEpisode.getDuration());
		   			episodebean.setVoD(true);
		   			for(int i=0;i<selectedEpisode.getChannelinfo().getVOD().size();i++){
		   				if(onDemandHDSelected){
			   				if(selectedEpisode.getChannelinfo().getVOD().get(i).getResolution().equalsIgnoreCase("HD")){
			   					episodebean.setReminderid(selectedEpisode.getChannelinfo().getVOD().get(i).getReminderid());
			   					episodebean.setAlertBefore(selectedEpisode.getChannelinfo().getVOD().get(i).getAlertbefore());
			   					episodebean.setAiringtimeutc(selectedEpisode.getChannelinfo().getVOD().get(i).getAiringtimeutc());
			   					episodebean.setAiringtime(selectedEpisode.getChannelinfo().getVOD().get(i).getAiringtime());
			   					episodebean.setChannelname(selectedEpisode.getChannelinfo().getVOD().get(i).getChannelname());
			   					episodebean.setChannellongname(selectedEpisode.getChannelinfo().getVOD().get(i).getChannelname());
			   					break;
			   				}
		   				}else{
		   					if(selectedEpisode.getChannelinfo().getVOD().get(i).getResolution().equalsIgnoreCase("SD")){
				   					episodebean.setReminderid(selectedEpisode.getChannelinfo().getVOD().get(i).getReminderid());
				   					episodebean.setAlertBefore(selectedEpisode.getChannelinfo().getVOD().get(i).getAlertbefore());
				   					episodebean.setAiringtimeutc(selectedEpisode.getChannelinfo().getVOD().get(i).getAiringtimeutc());
				   					episodebean.setAiringtime(selectedEpisode.getChannelinfo().getVOD().get(i).getAiringtime());
				   					episodebean.setChannelname(selectedEpisode.getChannelinfo().getVOD().get(i).getChannelname());
				   					episodebean.setChannellongname(selectedEpisode.getChannelinfo().getVOD().get(i).getChannelname());
				   					break;
				   				}
		   				}
		   			}
		   			if(TextUtils.isEmpty(episodebean.getReminderid())){
			   			ReminderDialogFragment remindDialog=new ReminderDialogFragment(fragmentActivity, showDetailBean.getData().getPrograms().get(0).getTitle(), episodebean, reminderconfigDatas,screenBeeHttpManager,false);
			   			AndroidUtils.stopLoadingBar();
			   			remindDialog.show(getFragmentManager(), "reminder");
			   			remindDialog.setResultListener(new ReminderDialogFragment.ResultListener() {
						public void setResult(String result) {
							if(result!=null){
								AndroidUtils.showProgressDialog(fragmentActivity);
								setOnDemandReminder(episodebean,"0");
								setMinutes("0");
							}
						}
			   		});
		   			}
		   			else if(!TextUtils.isEmpty(episodebean.getAlertBefore())){
		   				ReminderDialogFragment remindDialog=new ReminderDialogFragment(fragmentActivity, showDetailBean.getData().getPrograms().get(0).getTitle(), episodebean, reminderconfigDatas,screenBeeHttpManager,false);
			   			AndroidUtils.stopLoadingBar();
			   			remindDialog.show(getFragmentManager(), "reminder");
			   			remindDialog.setResultListener(new ReminderDialogFragment.ResultListener() {
							public void setResult(String result) {
								if(result!=null){
									AndroidUtils.showProgressDialog(fragmentActivity);
									updateOnDemandReminder(episodebean,"0");
									setMinutes("0");
								}
							}
			   		});
		   			}
		   			
		   		}
		}
		
	}
	
	/**
	 * Finds the created reminder that belongs to the current user. It copies that reminder's id
	 * and alertbefore value into the linear entry of the current resolution in selectedEpisode, so
	 * the next tap takes the update path. Failures in analytics are swallowed so they cannot block
	 * the UI update.
	 */
	Runnable linearReminderCreatedRunnable = new Runnable() {
		public void run() {
			AndroidUtils.dismissSpinnerDialog();
			for(int i=0;i<reminderCreateBean.getData().get(0).size();i++){
				if(PreferenceUtils.getUserName().equals(reminderCreateBean.getData().get(0).get(i).getUsername())){
					String reminderId = reminderCreateBean.getData().get(0).get(i).getId();
					String alertbefore = reminderCreateBean.getData().get(0).get(i).getAlertbefore();
					linearReminder.setSelected(true);
					for(int j=0;j<selectedEpisode.getChannelinfo().getLINEAR().size();j++){
		   				if(linearHDSelected){
			   				if(selectedEpisode.getChannelinfo().getLINEAR().get(j).getResolution().equalsIgnoreCase("HD")){
			   					selectedEpisode.getChannelinfo().getLINEAR().get(j).setReminderid(reminderId);
			   					selectedEpisode.getChannelinfo().getLINEAR().get(j).setAlertbefore(alertbefore);
			   					break;
			   				}
		   				}else{
		   					if(selectedEpisode.getChannelinfo().getLINEAR().get(j).getResolution().equalsIgnoreCase("SD")){
		   						selectedEpisode.getChannelinfo().getLINEAR().get(j).setReminderid(reminderId);
			   					selectedEpisode.getChannelinfo().getLINEAR().get(j).setAlertbefore(alertbefore);
				   					break;
				   				}
		   				}
		   			}
					
				}
			}
			
			try{
				if(showDetailBean != null && showDetailBean.getData() != null && showDetailBean.getData().getShowDetailList() != null &&
						showDetailBean.getData().getShowDetailList().size() > 0 && showDetailBean.getData().getShowDetailList().get(0).getShowid() != null && showDetailBean.getData().getShowDetailList().get(0).getTitle() != null) {
						Analytics.remindersSet(showDetailBean.getData().getShowDetailList().get(0).getShowid(), showDetailBean.getData().getShowDetailList().get(0).getTitle(), String.valueOf(showDetailBean.getData().getShowDetailList().get(0).isIsfavourite()), 
								String.valueOf(showDetailBean.getData().getShowDetailList().get(0).getFriendslikelist().size()), episodebean.getEpisodeid(), episodebean.getEpisodetitle(), episodebean.getChannelid(), currentTitle, minutes);
					
				}
				}catch(Exception e) {	
			}
			
			AndroidUtils.dismissSpinnerDialog();
    
		}
		
	};
	/**
	 * Copies the alertbefore value from the update response into the linear entry matching the
	 * current resolution, keeping later dialogs in step with the server.
	 */
	Runnable updateLinearReminderRunnable = new Runnable() {
		public void run() {
			AndroidUtils.dismissSpinnerDialog();
			AndroidUtils.stopLoadingBarDialog();
			for(int j=0;j<selectedEpisode.getChannelinfo().getLINEAR().size();j++){
   				if(linearHDSelected){
	   				if(selectedEpisode.getChannelinfo().getLINEAR().get(j).getResolution().equalsIgnoreCase("HD")){
	   					selectedEpisode.getChannelinfo().getLINEAR().get(j).setAlertbefore(reminderUpdateBean.getAlertbefore());
	   					break;
	   				}
   				}else{
   					if(selectedEpisode.getChannelinfo().getLINEAR().get(j).getResolution().equalsIgnoreCase("SD")){
   						selectedEpisode.getChannelinfo().getLINEAR().get(j).setAlertbefore(reminderUpdateBean.getAlertbefore());
   						break;
   				}
   			}
		 }
	 }
	};
	/**
	 * VOD counterpart of linearReminderCreatedRunnable. It writes the new id and alertbefore value
	 * into the VOD entry of the current resolution and marks the on-demand reminder as selected.
	 */
	Runnable onDemandReminderCreatedRunnable = new Runnable() {
		public void run() {
			AndroidUtils.dismissSpinnerDialog();
			for(int i=0;i<reminderCreateBean.getData().get(0).size();i++){
				if(PreferenceUtils.getUserName().equals(reminderCreateBean.getData().get(0).get(i).getUsername())){
					String reminderId = reminderCreateBean.getData().get(0).get(i).getId();
					String alertbefore = reminderCreateBean.getData().get(0).get(i).getAlertbefore();
					onDemandReminder.setSelected(true);
					for(int j=0;j<selectedEpisode.getChannelinfo().getVOD().size();j++){
			   				if(onDemandHDSelected){
				   				if(selectedEpisode.getChannelinfo().getVOD().get(j).getResolution().equalsIgnoreCase("HD")){
				   					selectedEpisode.getChannelinfo().getVOD().get(j).setReminderid(reminderId);
				   					selectedEpisode.getChannelinfo().getVOD().get(j).setAlertbefore(alertbefore);
				   					break;
				   				}
			   				}else{
			   					if(selectedEpisode.getChannelinfo().getVOD().get(j).getResolution().equalsIgnoreCase("SD")){
			   						selectedEpisode.getChannelinfo().getVOD().get(j).setReminderid(reminderId);
				   					selectedEpisode.getChannelinfo().getVOD().get(j).setAlertbefore(alertbefore);
					   					break;
					   				}
			   				}
			   			}
					
					
				}
			}
			
			try{
				if(showDetailBean != null && showDetailBean.getData() != null && showDetailBean.getData().getShowDetailList() != null &&
						showDetailBean.getData().getShowDetailList().size() > 0 && showDetailBean.getData().getShowDetailList().get(0).getShowid() != null && showDetailBean.getData().getShowDetailList().get(0).getTitle() != null) {
					Analytics.remindersSet(showDetailBean.getData().getShowDetailList().get(0).getShowid(), showDetailBean.getData().getShowDetailList().get(0).getTitle(), String.valueOf(showDetailBean.getData().getShowDetailList().get(0).isIsfavourite()), 
							String.valueOf(showDetailBean.getData().getShowDetailList().get(0).getFriendslikelist().size()), episodebean.getEpisodeid(), episodebean.getEpisodetitle(), episodebean.getChannelid(), currentTitle, minutes);
				
				}
			}catch(Exception e) {	
			}
			AndroidUtils.dismissSpinnerDialog();
		
		}
		
	};
	/**
	 * Clears the reminder id held in episodebean and reports the removal to analytics. The
	 * analytics failures are swallowed.
	 */
	Runnable reminderRemoveRunnable = new Runnable() {
		public void run() {
			episodebean.setReminderid("");
			
				AndroidUtils.dismissSpinnerDialog();
			try{
				if(showDetailBean != null && showDetailBean.getData() != null && showDetailBean.getData().getShowDetailList() != null &&
						showDetailBean.getData().getShowDetailList().size() > 0 && showDetailBean.getData().getShowDetailList().get(0).getShowid() != null && showDetailBean.getData().getShowDetailList().get(0).getTitle() != null) {
					Analytics.remindersRemove(showDetailBean.getData().getShowDetailList().get(0).getShowid(), showDetailBean.getData().getShowDetailList().get(0).getTitle(), String.valueOf(showDetailBean.getData().getShowDetailList().get(0).isIsfavourite()), 
							String.valueOf(showDetailBean.getData().getShowDetailList().get(0).getFriendslikelist().size()), episodebean.getEpisodeid(), episodebean.getEpisodetitle(), episodebean.getChannelid(), currentTitle);
					
				}
				}catch(Exception e) {	
			}
			
		}
	};
	
	/**
	 * Builds the JSON payload from the first program entry and episodebean. The thumbnail URL has
	 * its size parameter switched from 180x135 to 135x180. The reminder key is the episode id, a
	 * hyphen, and the airing time. If the device is not registered, only token registration is
	 * sent and no reminder is created in this call.
	 */
	private void setLinearReminder(final EpisodesBean episodebean, String minutes) {
		ArrayList<String> eachList = new ArrayList<String>();
		eachList.add(PreferenceUtils.getUserName());
		JSONObject jsonRequest = new JSONObject();
		if(showDetailBean!=null&& episodebean!=null) {
			try { 
				jsonRequest.put("title",  showDetailBean.getData().getPrograms().get(0).getTitle());
				jsonRequest.put("prid",  showDetailBean.getData().getPrograms().get(0).getPrid());
				jsonRequest.putOpt("showid",showDetailBean.getData().getPrograms().get(0).getShowid());
				jsonRequest.put("episodetitle",episodebean.getEpisodetitle());
				jsonRequest.put("channelname", episodebean.getChannelname());
				jsonRequest.put("channellongname", episodebean.getChannellongname());
				jsonRequest.put("episodeid",episodebean.getEpisodeid());
				jsonRequest.put("episodenumber", episodebean.getEpisodenumber());
				jsonRequest.put("airingtime", episodebean.getAiringtime());
				jsonRequest.put("airingtimeutc",episodebean.getAiringtimeutc());
				jsonRequest.put("duration", episodebean.getDuration());
				jsonRequest.put("thumbnailurl",episodebean.getThumbnailurl().replaceAll("dimension=180x135","dimension=135x180"));
				jsonRequest.put("smallimage", episodebean.getSmallimage());
				jsonRequest.put("largeimage", episodebean.getLargeimage());
				jsonRequest.put("overview", episodebean.getOverview());
				jsonRequest.put("seasonsequence", episodebean.getSeasonsequence());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(PreferenceUtils.isDeviceRegistered()) {
				String message;
				if(!TextUtils.isEmpty(showDetailBean.getData().getPrograms().get(0).getTitle())){
					message = showDetailBean.getData().getPrograms().get(0).getTitle()+" : "+episodebean.getEpisodetitle()+" starts in "+ String.valueOf(minutes) + " minutes.";
				}
				else{
					message = episodebean.getEpisodetitle()+" starts in "+ String.valueOf(minutes) +" minutes.";
				}
				
				screenBeeHttpManager.createLinearReminder(episodebean.getEpisodeid() + "-" + episodebean.getAiringtime(), episodebean.getAiringtimeutc(), String.valueOf(minutes), eachList, PreferenceUtils.getUserName(), message, jsonRequest);
			} else {
				screenBeeHttpManager.registerDeviceToken(PreferenceUtils.getUserName(), PushNotificationUtils.getDeviceRegistrationID(fragmentActivity), PushNotificationUtils.isAmazonDevice());
			}	
		}
	}
	
	/**
	 * Same payload as setLinearReminder, sent as an on-demand reminder. Here the message is built
	 * before the registration check, and is unused when only the device token is registered.
	 */
	private void setOnDemandReminder(final EpisodesBean episodebean, String minutes) {
		ArrayList<String> eachList = new ArrayList<String>();
		eachList.add(PreferenceUtils.getUserName());
		JSONObject jsonRequest = new JSONObject();
		if(showDetailBean!=null&& episodebean!=null) {
			try { 
				jsonRequest.put("title",  showDetailBean.getData().getPrograms().get(0).getTitle());
				jsonRequest.put("prid",  showDetailBean.getData().getPrograms().get(0).getPrid());
				jsonRequest.putOpt("showid",showDetailBean.getData().getPrograms().get(0).getShowid());
				jsonRequest.put("episodetitle",episodebean.getEpisodetitle());
				jsonRequest.put("channelname", episodebean.getChannelname());
				jsonRequest.put("channellongname", episodebean.getChannellongname());
				jsonRequest.put("episodeid",episodebean.getEpisodeid());
				jsonRequest.put("episodenumber", episodebean.getEpisodenumber());
				jsonRequest.put("airingtime", episodebean.getAiringtime());
				jsonRequest.put("airingtimeutc",episodebean.getAiringtimeutc());
				jsonRequest.put("duration", episodebean.getDuration());
				jsonRequest.put("thumbnailurl",episodebean.getThumbnailurl().replaceAll("dimension=180x135","dimension=135x180"));
				jsonRequest.put("smallimage", episodebean.getSmallimage());
				jsonRequest.put("largeimage", episodebean.getLargeimage());
				jsonRequest.put("overview", episodebean.getOverview());
				jsonRequest.put("seasonsequence", episodebean.getSeasonsequence());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String message;
			if(!TextUtils.isEmpty(showDetailBean.getData().getPrograms().get(0).getTitle())){
				message = showDetailBean.getData().getPrograms().get(0).getTitle()+" : "+episodebean.getEpisodetitle()+" starts in "+ String.valueOf(minutes) + " minutes.";
			}
			else{
				message = episodebean.getEpisodetitle()+" starts in "+ String.valueOf(minutes)+" minutes.";
			}
			if(PreferenceUtils.isDeviceRegistered()) {
				screenBeeHttpManager.createOnDemandReminder(episodebean.getEpisodeid() + "-" + episodebean.getAiringtime(), episodebean.getAiringtimeutc(), String.valueOf(minutes), eachList, PreferenceUtils.getUserName(), message, jsonRequest);
			} else {
				screenBeeHttpManager.registerDeviceToken(PreferenceUtils.getUserName(), PushNotificationUtils.getDeviceRegistrationID(fragmentActivity), PushNotificationUtils.isAmazonDevice());
			}	
		}
	}

}
