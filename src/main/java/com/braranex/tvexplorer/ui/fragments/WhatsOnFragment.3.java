/*
 * Shows TV listings in one of two modes chosen by isGuideView: a grid of programs that are on now,
 * or a guide with pages that scroll sideways. initialize picks the mode. Grid mode requests data
 * through ScreenBeeHttpManager unless whatsOnBean is already held. Guide mode uses the cached
 * pages, pageSelected, pageStartTime and filterPosition to decide whether to fetch guide data or
 * just scroll back to the stored page. getUiControls must run before initialize and bindCallbacks,
 * because both use the views it looks up. connectionError and networkConnectivityError report
 * network failures: they dismiss the spinner and show a dialog on the UI thread.
 */
package com.braranex.tvexplorer.ui.fragments;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.braranex.commands.OnCommandReceivedListener;
import com.braranex.networking.ConnectionManager;
import com.braranex.networking.HttpManagerListener;
import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.application.MainApplication;
import com.braranex.tvexplorer.customviews.EPGHorizontalScrollView;
import com.braranex.tvexplorer.customviews.OnScrollStateChangedListener;
import com.braranex.tvexplorer.imagedownload.ImageDownloader;
import com.braranex.tvexplorer.models.EPGBean;
import com.braranex.tvexplorer.models.WhatsOnBean;
import com.braranex.tvexplorer.net.ScreenBeeHttpManager;
import com.braranex.tvexplorer.net.ScreenBeeProtocols;
import com.braranex.tvexplorer.ui.HomeScreen;
import com.braranex.tvexplorer.ui.adapter.WhatsOnGridAdapter;
import com.braranex.tvexplorer.ui.interfaces.DialogCallBackListener;
import com.braranex.tvexplorer.ui.interfaces.UICallFlow;
import com.braranex.tvexplorer.utils.AndroidUtils;
import com.braranex.tvexplorer.utils.PreferenceUtils;
import com.facebook.Session;
import com.localytics.android.Analytics;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The fragment is itself the listener for view clicks, HTTP manager callbacks, scroll-stop events,
 * commands, dialogs and image downloads, so each wiring call passes this.
 */
public class WhatsOnFragment extends BaseFragment implements UICallFlow,HttpManagerListener, View.OnClickListener, OnScrollStateChangedListener,OnCommandReceivedListener, DialogCallBackListener,ImageDownloader.ImageDownloadListener{

	private ScreenBeeHttpManager	screenBeeHttpManager;
	/**
	 * Both are reloaded from PreferenceUtils in initialize and requestData, and requestData sends
	 * nothing while either is null.
	 */
	String operatorId ,msoId;
	ImageView dropDownArrow;
	ImageView selected_filter_icon;
	TextView selected_filter_title;
	/**
	 * Selects guide mode when true and grid mode when false; getUiControls and initialize both
	 * branch on it.
	 */
	boolean isGuideView ;
	/**
	 * A cached grid response; when it is non-null, initialize fills the grid from it instead of
	 * requesting again.
	 */
	WhatsOnBean whatsOnBean;
	TextView early,morning,afternoon,primetime,time1,time2,time3,time4;
	Button now;

	private FragmentManager fManager;
	private FragmentActivity activity;

	WhatsOnGridAdapter adapter;
	GridView whatsOnGrid;
	private View root;
	LinearLayout whatsonRootLayout;
	private TextView hdSwitch;
	private ImageView hdSwitchDiv;
	private TextView gridSwitch;
	/**
	 * Cached responses for the favorites and friends filters (positions 1 and 2). initialize
	 * fetches again only if the bean, its data or its channels are null.
	 */
	EPGBean epgFavoritesBean;
	EPGBean epgFriendsBean;

	private ImageView close,calendarIcon;
	private TextView channelNameNumber,titleDescription,description,showTitle,showTime_Detail,originalDate,noImageText;
	private ImageView showimagedetail,activeBackgroundImage;
	private Button goToShowDetails;
	private LinearLayout addToFavourites,container;
	RelativeLayout epgFilterTabLayout;
	private RelativeLayout footerLatout3;
	public RelativeLayout epgDetailsPanel;
	private View gridPanel,epgGridPanel;
	TextView  whats_on_day;

	private ListView channelListView;
	private EPGHorizontalScrollView horizontalScrollView;
	/**
	 * Guide data keyed by a page start time as a string; initialize checks whether a key exists to
	 * decide whether to fetch.
	 */
	private HashMap<String, ArrayList<EPGBean.Data.Channels>> epgAllProgramsMap;
	/**
	 * Index of the current page in the horizontal scroll; it also scales pixel offsets as
	 * pageSelected * width.
	 */
	private int pageSelected=0;
	/**
	 * Used in seconds-based arithmetic: odd pages look up a key 3600*2 = 7200 lower than this
	 * value.
	 */
	private long pageStartTime =0;
	private LinearLayout calendarLayout;

	/**
	 * Pixel width of one guide page, so page n starts at width * n.
	 */
	int width = 0;
	/**
	 * Sent as the count with a start offset of 0, so each guide request asks for up to 50
	 * channels.
	 */
	int MAXCHANNELS = 50;
	/**
	 * Together with channel and programbean, lets initialize reopen the details panel for the cell
	 * that was open before.
	 */
	private boolean isPannelOpened = false;
	private EPGBean.Data.Channels.Channel channel;
	private EPGBean.Data.Channels.Programs programbean;
	private boolean isWhatsOn = false;
	private int filterPosition;

	 private boolean isHDEnabled=true;

	/**
	 * Indexed by filterPosition (0, 1 or 2); the chosen string is sent as the filter argument of
	 * each guide request.
	 */
	final static String []  filterCriteria = {"all" ,"myfavorites","friendslike"};


	/**
	 * Finds every view under root and registers this fragment as the click listener for the filter
	 * tab, the switches, the now button, the detail buttons, the calendar icon and the close icon.
	 */
	@Override
	public void getUiControls(View root) {

		whatsonRootLayout = (LinearLayout) root.findViewById(R.id.whats_root_layout);
		whatsOnGrid=(GridView)root.findViewById(R.id.whats_on_grid);
		epgFilterTabLayout = (RelativeLayout) root.findViewById(R.id.epg_filter_tab);
		selected_filter_title = (TextView) root.findViewById(R.id.filter_title);
		selected_filter_icon = (ImageView) root.findViewById(R.id.filter_title_icon);
		dropDownArrow = (ImageView) root.findViewById(R.id.filter_arrow);
		epgFilterTabLayout.setOnClickListener(this);
		gridPanel= root.findViewById(R.id.gridPanel);
		gridSwitch = (TextView) root.findViewById(R.id.gridSwitch);
		hdSwitch = (TextView) root.findViewById(R.id.hdSwitch);
		hdSwitchDiv = (ImageView) root.findViewById(R.id.hdSwitchDiv);
		gridSwitch.setOnClickListener(this);
		hdSwitch.setOnClickListener(this);
		epgGridPanel = root.findViewById(R.id.epggridPanel);
		channelListView = (ListView) root.findViewById(R.id.channleList);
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
		// Only the guide offers a date picker, so the calendar icon is hidden in grid mode.
		if(isGuideView){
			calendarIcon.setVisibility(View.VISIBLE);
		}else{
			calendarIcon.setVisibility(View.GONE);
		}
		calendarIcon.setOnClickListener(this);
		close.setOnClickListener(this);
		initEPGFilterPopupWindow();
		// Clearing the scroll view makes the null-guarded scroll code in initialize do nothing
		// until a new one is assigned.
		horizontalScrollView = null;
	}

	/**
	 * Needs horizontalScrollView to be set. Example: pageSelected 15 and selecteDate 2 give 2*12 +
	 * 15%12 = 27, so the view scrolls to 27 * width.
	 */
	public void scrollToSelectedDate(int selecteDate) {
		// 12 pages per day: keep the current time slot on the chosen day
		final int index  = ((selecteDate * 12 ) + (pageSelected % 12));
		horizontalScrollView.smoothScrollTo(width * index, 0);
		// Triggers the same page-stop handling that a user scroll would, for the new index.
		onScrollStopped(index);
		horizontalScrollView.setActiveItem(index);
	}
	/**
	 * Runs after getUiControls. It reloads the operator ids, attaches the grid adapter and then
	 * follows the grid or guide path described below.
	 */
	@Override
	public void initialize() {
		isWhatsOn = true;		
		operatorId = PreferenceUtils.getOperatorID();
		msoId = PreferenceUtils.getExtensionID();
		HomeScreen.setActivity(activity);

		// The adapter starts with no data and is created only once, so later calls reuse the same
		// instance.
		if(adapter == null){adapter = new WhatsOnGridAdapter(activity, null);}
		whatsOnGrid.setAdapter(adapter);

		if(!isGuideView){
			if (whatsOnBean == null) {

				requestData();
			}else{
				// With a response already held, the grid is filled again on the UI thread without
				// a network call.
				runOnUiThread(populateGrid);
			}
		}else // Guide View
		{
			// Guide mode relabels the switch, hides the program grid and shows the guide panel and
			// the filter tab.
			gridSwitch.setBackgroundResource(R.drawable.guide);
			gridSwitch.setText(R.string.guide);
			gridPanel.setVisibility(View.GONE);
			initEPGFilterPopupWindow();
			epgGridPanel.setVisibility(View.VISIBLE);
			epgFilterTabLayout.setVisibility(View.VISIBLE);
			// Inside the guide branch isGuideView is true, so the day label is set to today here.
			if(isGuideView){
				whats_on_day.setText(R.string.today);
			}else{
				whats_on_day.setText(R.string.whats_on_now);
			}
			// With no cached pages the filter goes back to position 0; otherwise the guide views
			// are rebuilt from the cache on the UI thread.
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
				// First load for the all filter: the start time is sent as an empty string, so no
				// page time is given.
				if(epgAllProgramsMap == null || epgAllProgramsMap.isEmpty()){
					getEPGDetailsList(PreferenceUtils.getOperatorID(), getResources().getString(R.string.cable_provider_type), "", String.valueOf(0), String.valueOf(MAXCHANNELS), filterCriteria[filterPosition], "",  String.valueOf(240), PreferenceUtils.getUserName(),  AndroidUtils.getAccessToken(),  PreferenceUtils.getExtensionID(),true);
				}else if(pageSelected % 2 == 0 && !epgAllProgramsMap.containsKey(String.valueOf(pageStartTime))){
					getEPGDetailsList(PreferenceUtils.getOperatorID(), getResources().getString(R.string.cable_provider_type), String.valueOf(pageStartTime), String.valueOf(0), String.valueOf(MAXCHANNELS), filterCriteria[filterPosition], "",  String.valueOf(240), PreferenceUtils.getUserName(),  AndroidUtils.getAccessToken(),  PreferenceUtils.getExtensionID(),true);
				}
				else if(pageSelected % 2 != 0 && !epgAllProgramsMap.containsKey(String.valueOf((pageStartTime-3600*2)))){
					getEPGDetailsList(PreferenceUtils.getOperatorID(), getResources().getString(R.string.cable_provider_type), String.valueOf((pageStartTime-3600*2)), String.valueOf(0), String.valueOf(MAXCHANNELS), filterCriteria[filterPosition], "",  String.valueOf(240), PreferenceUtils.getUserName(),  AndroidUtils.getAccessToken(),  PreferenceUtils.getExtensionID(),true);
				}else if(epgAllProgramsMap != null && !epgAllProgramsMap.isEmpty()){	
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Scrolls only when the container already holds a child for
							// pageSelected, that is, when that page exists.
							if(container!=null &&  container.getChildCount() > pageSelected ){
								if(horizontalScrollView != null) { 
									// post queues the scroll on the view's message queue, after
									// the current UI work, while onScrollStopped below runs at
									// once.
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
				// Favorites are fetched from pageStartTime; the cached bean is used only when its
				// whole chain down to channels is present.
				if(epgFavoritesBean == null || epgFavoritesBean.getData() == null || epgFavoritesBean.getData().getChannels() == null){
					getEPGDetailsList(PreferenceUtils.getOperatorID(), getResources().getString(R.string.cable_provider_type), String.valueOf(pageStartTime), String.valueOf(0), String.valueOf(MAXCHANNELS), filterCriteria[filterPosition], "",  String.valueOf(240), PreferenceUtils.getUserName(),  AndroidUtils.getAccessToken(),  PreferenceUtils.getExtensionID(),true);
				}else {	
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The progress dialog is shown before scrolling back to the stored
							// page.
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
				// Friends follows the same rule as favorites, using its own cached bean.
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
		// Reopens the details panel only when both the program and its channel were kept from the
		// last time it was open.
		if(isGuideView && isPannelOpened && programbean!=null && channel!=null)
			showEPGCellDeatils(programbean, channel);
		}
	}

	/**
	 * Sets the grid's item-click handling, which opens a show detail screen or a web dialog and
	 * logs analytics.
	 */
	@Override
	public void bindCallbacks() {
		whatsOnGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The adapter's item at position is cast to a program from the grid response.
				WhatsOnBean.Data.Programs programbean = (WhatsOnBean.Data.Programs) whatsOnGrid.getAdapter().getItem(position);
				ShowDetailBaseFragment showDetailFragment = new ShowDetailBaseFragment(programbean, "whatson");
				Bundle fragBundle = new Bundle();
				fragBundle.putString("Fragment", "Whats On");
				fragBundle.putString("OLD_URL", programbean.getThumbnail());

				// Stores the show id and prid in static fields on MainApplication before any
				// detail view opens.
				MainApplication.current_showid=programbean.getShowid();
				MainApplication.current_prid = String.valueOf(programbean.getPrid());
				showDetailFragment.setArguments(fragBundle);

				if(!programbean.isEnableDetail()){
					FragmentTransaction ft = fManager.beginTransaction();
					ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
					ft.add(R.id.realtabcontent, showDetailFragment, "ShowDetailBaseFragment");
					// Adding to the back stack lets back navigation pop the detail fragment and
					// return to the grid.
					ft.addToBackStack(null);
					ft.commit();
					AndroidUtils.showProgressDialog(activity);
				}else{
					AndroidUtils.displayCommonDialog(activity, null, "https://"+programbean.getDetailurl());
				}
				// Joins genres with ", " and no trailing separator; for example,
				// ["Drama","Comedy"] becomes "Drama, Comedy", and a null or empty list gives "".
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
				// The show view is logged only when show id, title, favourite flag and friends
				// list are all non-null; the friends count is sent as a string.
				if((programbean.getShowid() != null && programbean.getTitle() != null && programbean.getIsfavourite() != null && programbean.getFriendslikelist() != null)){
					Analytics.showsView(programbean.getShowid(), programbean.getTitle(), genString,
							programbean.getIsfavourite(), String.valueOf(programbean.getFriendslikelist().size()),"epg grid");
				}
				// Tiles of type website also log a custom-tile click tagged "URL".
				if(programbean.getType().equals("website")){
					Analytics.epgClickCustomTile("grid",String.valueOf(programbean.getPrid()), programbean.getTitle(),"URL");
				}
			}

		});
	
	}

	/**
	 * Fetches grid data for the current operator. The result or failure arrives through this
	 * fragment's HttpManagerListener callbacks.
	 */
	@Override
	public void requestData() {

		// The manager is created once, with the application context, and sends its callbacks to
		// this fragment.
		if(screenBeeHttpManager == null) {
			screenBeeHttpManager = new ScreenBeeHttpManager(activity.getApplicationContext(), ScreenBeeProtocols.getInstance(activity), this);
		}

		operatorId =PreferenceUtils.getOperatorID();
		msoId = PreferenceUtils.getExtensionID();	
		if(operatorId !=null && msoId != null)
		{
			// The token comes from the active Facebook session and stays "" when there is no
			// session.
			Session session = Session.getActiveSession();
			String access_token = "";
			if (session != null) {
				access_token = session.getAccessToken();
			}
			StringBuilder builder = new StringBuilder();
			builder.append("srvid=").append(operatorId).append("&extid=").append(msoId);
			builder.append("&authtoken=").append(access_token);

			// The username is appended only when it is non-empty and does not match the
			// auth_username resource, ignoring case.
			if(PreferenceUtils.getUserName()!=null && PreferenceUtils.getUserName().length() > 0 && !PreferenceUtils.getUserName().equalsIgnoreCase(getResources().getString(R.string.auth_username))){

				builder.append("&username=").append(PreferenceUtils.getUserName());

			}

			// When online, the request is sent and a progress dialog is shown. When offline, the
			// spinner is dismissed and a network error dialog is shown instead.
			if(ConnectionManager.isOnline(activity))
			{
				// The HD setting changes only the last argument: "2" when enabled, "1" when not.
				if(isHDEnabled){
					screenBeeHttpManager.getWhatsOnData(operatorId, msoId, access_token, PreferenceUtils.getUserName(), "2", String.valueOf(2));
				}else{
					screenBeeHttpManager.getWhatsOnData(operatorId, msoId, access_token, PreferenceUtils.getUserName(), "2", String.valueOf(1));
				}
				// The progress dialog is posted to the UI thread because this method can be called
				// off it.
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

	/**
	 * Called when the server cannot be reached; it dismisses the spinner and shows the
	 * not-reachable message on the UI thread.
	 */
	@Override
	public void connectionError() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AndroidUtils.dismissSpinnerDialog();
				AndroidUtils.showCustomDialog(activity,getString(R.string.NOT_REACHABLE),
						getString(R.string.tv_explorer),false);
			}
		});
	}

	/**
	 * Works like connectionError but shows the general network error message.
	 */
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
}
